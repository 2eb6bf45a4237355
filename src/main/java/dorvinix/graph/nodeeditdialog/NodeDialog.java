/*
 * Swing dialog that edits one graph node. The constructor keeps the node held by the ItemPosition
 * as the original and works on a clone. postInit then fills the label, the additional-information
 * area, a combo box whose meaning depends on the node type (architecture layer for questions,
 * yes/no selection for options, weight 1 to 5 for criteria and factors) and the list of linked
 * files. Edit handlers only enable Apply; Apply, which OK also runs, copies the widgets into the
 * clone and passes the original and the clone to the repository's editable model, so the
 * repository must be given through setModel before either button is used.
 */
package dorvinix.graph.nodeeditdialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import dorvinix.DorviNix;
import dorvinix.graph.QocGraph;
import dorvinix.kernel.Author;
import dorvinix.kernel.FileLinked;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocModelRepository;
import dorvinix.kernel.QocNodes;
import dorvinix.kernel.item.ItemArgument;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQocNodes;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemScenario;
import dorvinix.kernel.item.ItemTaskModel;

public class NodeDialog extends JDialog {

    /**
     * Repository set through setModel; Apply calls getEditableQocModel on it, so it has to be set
     * before Apply or OK is pressed.
     */
    QocModelRepository qm;
    /**
     * Graph whose model Apply casts to QocModel, to ask whether another option of the same
     * question is already selected.
     */
    QocGraph myGraph;
    /**
     * qn is the clone that Apply writes into; initial is the node object as it was when the dialog
     * opened. Both are fixed in the constructor, so every Apply passes the same original and clone
     * pair to setAll.
     */
    transient ItemQocNodes qn,initial;
    /**
     * Position holding the node; the option "selected" flag is read from and written to it
     * directly, not through the clone, so that change takes effect on Apply even without setAll.
     */
    transient ItemPosition ip;

    /**
     * Constructor of the dialog used to edit a node of the graph.
     *  @param i ItemPosition holding the node to edit; the dialog works on a clone of its node
     *  @param g The graph it is displayed.
     */
    public NodeDialog(ItemPosition i,QocGraph g) {
        // Must run before the rest of the constructor, because postInit and the event handlers use
        // the components it creates.
        initComponents();
        initial=i.getItemQocNodes();
        // Edits are applied to this copy, never to the original node, which is only handed to
        // setAll as the reference to replace.
        qn=(ItemQocNodes)i.getItemQocNodes().clone();
        myGraph=g;
        ip=i;
        postInit();
    }

    /**
     * Stores the repository that Apply pushes the edited node into.
     */
    public void setModel(QocModelRepository qo)
    {
        qm=qo;
    }
    /**
     * Place the different objects (text fields, radio buttons, list etc.) having in regard the nodes of the model.
     */
    private void postInit() {
        // Runs after the pack() at the end of initComponents, so this fixed position and size
        // replace the packed size.
        setBounds(300, 200, 600, 350);
        // Enter presses OK, which applies the edits and then closes the dialog.
        getRootPane().setDefaultButton(jButtonOK);
        // The combo and its label start hidden; only question, option, criterion and factor nodes
        // make them visible again below, so argument, scenario and task model nodes never show
        // them.
        jComboBoxWeight.setVisible(false);
        jLabel2.setVisible(false);

        // Title prefix chosen by node type; a node of none of these seven types leaves the title
        // unset.
        if (qn instanceof ItemQuestion) {
            setTitle("Question : " + qn.getLabel());
        } else if (qn instanceof ItemOption) {
            setTitle("Option : " + qn.getLabel());
        } else if (qn instanceof ItemCriteria) {
            setTitle("Criterion : " + qn.getLabel());
        } else if (qn instanceof ItemFactor) {
            setTitle("Factor : " + qn.getLabel());
        } else if (qn instanceof ItemArgument) {
            setTitle("Argument : " + qn.getLabel());
        }else if (qn instanceof ItemScenario) {
            setTitle("Scenario : " + qn.getLabel());
        }
        else if (qn instanceof ItemTaskModel) {
            setTitle("Task Model : " + qn.getLabel());
        }
        
        

        // Filled and installed on the file list only when the node has a file list.
        DefaultListModel myModel = new DefaultListModel();

        // Set the label of the question

        jNodeLabel.setText(qn.getLabel());

        // set the description field

        if (qn.getAdditionalInfo() != null) {
            // A null description leaves the text area as created.
            jAdditionalField.setText(qn.getAdditionalInfo());
        }

        // initialize the comboBox
        jComboBoxWeight.setVisible(false);
        jLabel2.setVisible(false);

        // Drops the five default weights installed in initComponents, so each branch below starts
        // from an empty combo and adds only its own items.
        jComboBoxWeight.removeAllItems();

        if (qn instanceof ItemQuestion) {
            jComboBoxWeight.setVisible(true);
            jLabel2.setVisible(true);
            jComboBoxWeight.setEnabled(true);
            jLabel2.setText("ARCH");
            jComboBoxWeight.addItem("Not selected");
            jComboBoxWeight.addItem("Core");
            jComboBoxWeight.addItem("Dialog");
            jComboBoxWeight.addItem("Presentation");


            // Maps the stored layer name to its index, e.g. "Dialog" selects index 2. Null or "Not
            // selected" selects index 0; any other string matches no branch and leaves the
            // selection unchanged.
            ItemQuestion question = (ItemQuestion) qn;
            if ((question.getSeeheim() != null) && (!question.getSeeheim().equals("Not selected"))) {
                if (question.getSeeheim().equals("Core")) {
                    jComboBoxWeight.setSelectedIndex(1);
                } else if (question.getSeeheim().equals("Dialog")) {
                    jComboBoxWeight.setSelectedIndex(2);
                } else if (question.getSeeheim().equals("Presentation")) {
                    jComboBoxWeight.setSelectedIndex(3);
                }
            } else {
                jComboBoxWeight.setSelectedIndex(0);
            }
        } else if (qn instanceof ItemOption) {
            jComboBoxWeight.setVisible(true);
            jLabel2.setVisible(true);
            jLabel2.setText("Option selected ?");
            jComboBoxWeight.addItem("Yes");
            jComboBoxWeight.addItem("No");

            // The yes/no value comes from the position's flag, not from the node itself.
            if (ip.isSelected()) {
                jComboBoxWeight.setSelectedIndex(0);
            } else {
                jComboBoxWeight.setSelectedIndex(1);
            }
        }else if ((qn instanceof ItemCriteria) || (qn instanceof ItemFactor)) {
            jComboBoxWeight.setVisible(true);
            jLabel2.setVisible(true);
            jLabel2.setText("Weight");
            jComboBoxWeight.addItem("1");
            jComboBoxWeight.addItem("2");
            jComboBoxWeight.addItem("3");
            jComboBoxWeight.addItem("4");
            jComboBoxWeight.addItem("5");
            // The weight maps to index weight-1, e.g. weight 3 selects index 2, the item "3". The
            // weight must lie in 1..5, because JComboBox.setSelectedIndex throws for an index
            // outside its items.
            if (qn instanceof ItemCriteria) {
                ItemCriteria ci = (ItemCriteria) qn;
                jComboBoxWeight.setSelectedIndex(ci.getWeight()-1);
            } else {
                ItemFactor ci = (ItemFactor) qn;
                jComboBoxWeight.setSelectedIndex(ci.getWeight()-1);
            }
        }

        // add file to the array if needed
        if (qn.getFileLinked() != null) {
            // init gui
            jButtonOpen.setEnabled(true);
            // Installing a new model clears a JList's selection, so the check below turns Open and
            // Remove off again until the user clicks an entry.
            jButtonRemove.setEnabled(true);
            // update model
            for (int i = 0; i < qn.getFileLinked().size(); i++) {
                // Each element of the node's file list is cast to FileLinked; an element of
                // another type throws ClassCastException here.
                FileLinked f = (FileLinked) qn.getFileLinked().get(i);
                myModel.addElement(f);
            }
            jFileList.setModel(myModel);
            // init gui
            if (jFileList.isSelectionEmpty()) {
                jButtonOpen.setEnabled(false);
                jButtonRemove.setEnabled(false);
            }
        }

        // read-only desktop: disable every editing control
        if (DorviNix.sharedInstance.myCurrentDesktop.isEditable() == false) {
            // Open and Cancel are left enabled, so linked files can still be opened on a read-only
            // desktop; the list's click handler re-applies the Remove restriction.
            jButtonApply.setEnabled(false);
            jButtonOK.setEnabled(false);
            jButtonAdd.setEnabled(false);
            jButtonRemove.setEnabled(false);
            jComboBoxWeight.setEnabled(false);
            jAdditionalField.setEnabled(false);
            jNodeLabel.setEnabled(false);
        }
    }

    /**
     * Methods used to convert calendar to string
     *
     * @param gc Calendar
     * @return String containing date informations
     */
    private String calendarToString(GregorianCalendar gc) {
        String s = new String();

        // Concatenates the raw Calendar field values without zero padding, e.g. a time of 9 hours,
        // 7 minutes, 3 seconds renders as "9:7:3".
        s = (new Integer(gc.get(Calendar.DAY_OF_MONTH)).toString()) + "/" +
                new Integer(gc.get(Calendar.MONTH)).toString() + "/" +
                new Integer(gc.get(Calendar.YEAR)).toString() + " at " +
                new Integer(gc.get(Calendar.HOUR_OF_DAY)).toString() + ":" +
                new Integer(gc.get(Calendar.MINUTE)).toString() + ":" +
                new Integer(gc.get(Calendar.SECOND)).toString();


        return s;
    }

    /**
     * Method used to found the name of the author thanks to the id
     *
     * @param idRef String containing the id
     * @return String containing the name of the author
     */
    private String findAuthor(String idRef) {
        // Linear scan of the repository's author list comparing ids; the first match wins. When
        // nothing matches, the method prints a message and returns a fixed text instead of null.
        int i = 0;

        while (i < qm.getAuthorList().size()) {
            if (((Author) qm.getAuthorList().get(i)).getId().equals(idRef)) {
                String s = ((Author) qm.getAuthorList().get(i)).getName();
                return s;
            } else {
                i++;
            }
        }

        System.out.println("Author not found, bad ID reference");

        return "Author Not Found";
    }

    /**
     * Method used to found the index of the author thanks to the id
     *
     * @param idRef String containing the id
     * @return Int that is index in the author list, or -1 if not found
     */
    private int findAuthorIndex(String idRef) {
        // Same scan as findAuthor but returns the list position; callers must check for -1 before
        // indexing the author list.
        int i = 0;

        while (i < qm.getAuthorList().size()) {
            if (((Author) qm.getAuthorList().get(i)).getId().equals(idRef)) {
                return i;
            } else {
                i++;
            }
        }
        return -1;
    }

    /**
     * Method used to get the weight of the criteria after dialog
     * @return Int that contains the weight
     */
    private int getCriteriaWeight() {
        // Inverse of the mapping in postInit: index 2 gives weight 3. It is only meaningful while
        // the combo holds the five weights.
        return jComboBoxWeight.getSelectedIndex() + 1;
    }

    /**
     * Method used to get the label of the criteria after dialog
     * @return String that contains the label
     */
    private String getLabel() {

        return jNodeLabel.getText();
    }

    /**
     * Method used to get the description after dialog
     * @return String that contains the text of the label field
     */
    private String getAdditionalInfo() {
        return jNodeLabel.getText();
    }

    private void getNodeInfo(QocNodes qn) {
    }


    /**
     * Initialisation of the components swing
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every component first; the code below lays them out in three bands: label and
        // combo at the north, additional information and files in the center, and buttons at the
        // south.
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        jButtonApply = new JButton();
        jPanel2 = new JPanel();
        jPanel2_1 = new JPanel();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jAdditionalField = new JTextArea();
        jPanel2_2 = new JPanel();
        jLabel6 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jFileList = new JList();
        jPanel2_2_1 = new JPanel();
        jButtonAdd = new JButton();
        jButtonRemove = new JButton();
        jButtonOpen = new JButton();
        jPanel1 = new JPanel();
        jPanel7 = new JPanel();
        jLabel4 = new JLabel();
        jNodeLabel = new JTextField();
        jPanel1_1 = new JPanel();
        jLabel2 = new JLabel();
        jComboBoxWeight = new JComboBox();

        // The 12-pixel gaps separate the three bands of the content pane.
        getContentPane().setLayout(new BorderLayout(12, 12));

        jPanel3.setLayout(new GridLayout(1, 0));

        jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jButtonOK.setText("OK");
        jButtonOK.setMaximumSize(new Dimension(80, 26));
        jButtonOK.setMinimumSize(new Dimension(80, 26));
        jButtonOK.setPreferredSize(new Dimension(80, 26));
        jButtonOK.setSelected(true);
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonOK);

        jButtonCancel.setText("Cancel");
        jButtonCancel.setMaximumSize(new Dimension(80, 26));
        jButtonCancel.setMinimumSize(new Dimension(80, 26));
        jButtonCancel.setPreferredSize(new Dimension(80, 26));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonCancel);

        jButtonApply.setMnemonic('p');
        jButtonApply.setText("Apply");
        jButtonApply.setMaximumSize(new Dimension(80, 26));
        jButtonApply.setMinimumSize(new Dimension(80, 26));
        jButtonApply.setPreferredSize(new Dimension(80, 26));
        // Apply starts disabled; every edit handler enables it, and Apply disables it again after
        // pushing the changes.
        jButtonApply.setEnabled(false);
        jButtonApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonApplyActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonApply);

        jPanel3.add(jPanel4);

        getContentPane().add(jPanel3, BorderLayout.SOUTH);

        jPanel2.setLayout(new GridLayout(1, 2, 12, 12));

        jPanel2.setMaximumSize(new Dimension(330, 50));
        jPanel2_1.setLayout(new BorderLayout());

        jLabel5.setText("Additional information :");
        jPanel2_1.add(jLabel5, BorderLayout.NORTH);

        jScrollPane1.setMaximumSize(new Dimension(320, 320));
        jScrollPane1.setPreferredSize(new Dimension(300, 180));
        jAdditionalField.setColumns(50);
        jAdditionalField.setLineWrap(true);
        jAdditionalField.setRows(50);
        // Uses keyPressed, so any key, including navigation keys that change nothing, enables
        // Apply.
        jAdditionalField.addKeyListener(new KeyAdapter() {
            public void keyPressed(final KeyEvent evt) {
                jAdditionalFieldKeyPressed(evt);
            }
        });
        jAdditionalField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jAdditionalFieldMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(jAdditionalField);

        jPanel2_1.add(jScrollPane1, BorderLayout.CENTER);

        jPanel2.add(jPanel2_1);

        jPanel2_2.setLayout(new BorderLayout());

        jLabel6.setText("File(s) liked :");
        jPanel2_2.add(jLabel6, BorderLayout.NORTH);

        jScrollPane2.setPreferredSize(new Dimension(150, 150));
        // Single selection, because Open and Remove act on the one index that getSelectedIndex
        // returns.
        jFileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jFileList.setVisibleRowCount(3);
        jFileList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jFileListMouseClicked(evt);
            }
        });

        jScrollPane2.setViewportView(jFileList);

        jPanel2_2.add(jScrollPane2, BorderLayout.CENTER);

        jPanel2_2_1.setLayout(new GridLayout(1, 3));

        jButtonAdd.setMnemonic('A');
        jButtonAdd.setText("Add ...");
        jButtonAdd.setMaximumSize(new Dimension(80, 26));
        jButtonAdd.setMinimumSize(new Dimension(80, 26));
        jButtonAdd.setPreferredSize(new Dimension(80, 26));
        jButtonAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jPanel2_2_1.add(jButtonAdd);

        jButtonRemove.setMnemonic('R');
        jButtonRemove.setText("Remove");
        jButtonRemove.setEnabled(false);
        jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jPanel2_2_1.add(jButtonRemove);

        jButtonOpen.setMnemonic('O');
        jButtonOpen.setText("Open");
        jButtonOpen.setMaximumSize(new Dimension(80, 26));
        jButtonOpen.setMinimumSize(new Dimension(80, 26));
        jButtonOpen.setPreferredSize(new Dimension(80, 26));
        jButtonOpen.setEnabled(false);
        jButtonOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOpenActionPerformed(evt);
            }
        });

        jPanel2_2_1.add(jButtonOpen);

        jPanel2_2.add(jPanel2_2_1, BorderLayout.SOUTH);

        jPanel2.add(jPanel2_2);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        jPanel1.setLayout(new GridLayout(1, 2, 12, 0));

        jPanel1.setBorder(new EmptyBorder(new Insets(10, 1, 1, 1)));
        jPanel7.setLayout(new GridLayout(1, 2));

        jLabel4.setText("Label :");
        jPanel7.add(jLabel4);

        // With no column count set, a JTextField takes its preferred width from its text, so these
        // spaces widen the field before pack(); postInit then replaces them with the node label.
        jNodeLabel.setText("                                                                                   ");
        jNodeLabel.addKeyListener(new KeyAdapter() {
            public void keyTyped(final KeyEvent evt) {
                jNodeLabelKeyTyped(evt);
            }
        });
        jNodeLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jNodeLabelMouseClicked(evt);
            }
        });

        jPanel7.add(jNodeLabel);

        jPanel1.add(jPanel7);

        jPanel1_1.setLayout(new GridLayout(1, 0));

        jLabel2.setText("Weight");
        jPanel1_1.add(jLabel2);

        jComboBoxWeight.setMaximumRowCount(5);
        // Default weight items, replaced in postInit by the items for the node's type.
        jComboBoxWeight.setModel(new DefaultComboBoxModel(new String[]{"1", "2", "3", "4", "5"}));
        // This listener is attached before postInit adds and selects combo items, and JComboBox
        // fires action events for those programmatic selections too, so Apply can already be
        // enabled when the dialog opens on an editable desktop.
        jComboBoxWeight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxWeightActionPerformed(evt);
            }
        });
        jComboBoxWeight.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jComboBoxWeightMouseClicked(evt);
            }
        });

        jPanel1_1.add(jComboBoxWeight);

        jPanel1.add(jPanel1_1);

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        pack();
    }//GEN-END:initComponents

    private void jComboBoxWeightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxWeightActionPerformed
        jButtonApply.setEnabled(true);
}//GEN-LAST:event_jComboBoxWeightActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Discards only the edits not yet applied; changes from earlier Apply presses are already
        // in the model.
        dispose();
}//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonOpenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOpenActionPerformed
        try {
            // The selected entry's toString() is the string handed to the shell; any failure,
            // including having no selected entry (index -1), is caught and only printed.
            String s = ((DefaultListModel) jFileList.getModel()).get(jFileList.getSelectedIndex()).toString();
            // rundll32 with url.dll,FileProtocolHandler asks Windows to open the string with its
            // registered handler, so both local paths and web addresses can be opened this way.
            Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", s});
        } catch (Exception e) {
            e.printStackTrace();
        }


        jButtonApply.setEnabled(true);
}//GEN-LAST:event_jButtonOpenActionPerformed

    private void jButtonRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveActionPerformed

        ((DefaultListModel) jFileList.getModel()).remove(jFileList.getSelectedIndex());

        // Open and Remove are turned off until another file is selected.
        if (jFileList.isSelectionEmpty()) {
            jButtonRemove.setEnabled(false);
            jButtonOpen.setEnabled(false);
        }
        jButtonApply.setEnabled(true);
}//GEN-LAST:event_jButtonRemoveActionPerformed

    private void jButtonAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed

        // showOptionDialog returns the index of the chosen button: 0 for File, 1 for Web page.
        // Closing the dialog returns -1, which matches neither branch, so nothing is added.
        Object[] options = {"File", "Web page"};
        int k = JOptionPane.showOptionDialog(
                DorviNix.sharedInstance, "Which kind of file you want to link?", "Type of file",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);

        // A single FileLinked per Add; it reaches the list only when a file is chosen or an
        // accepted address is entered.
        FileLinked s = new FileLinked();

        if (k == 0) { // file

            JFileChooser jf = new JFileChooser();
            int returnval = jf.showOpenDialog(this);

            if (returnval == JFileChooser.APPROVE_OPTION) {
                File f = jf.getSelectedFile();
                s.setName(f.getName());
                s.setPath(f.getAbsolutePath());
                ((DefaultListModel) jFileList.getModel()).addElement(s);

                // Adding an element does not select it, so Open and Remove are enabled here only
                // if an entry was already selected.
                if (!jFileList.isSelectionEmpty()) {
                    jButtonRemove.setEnabled(true);
                    jButtonOpen.setEnabled(true);
                }

                jButtonApply.setEnabled(true);
            }
        } else if (k == 1) { //web page

            boolean tag;
            String defaultMessage = "http://";
            // Prompts repeatedly until the text starts with an accepted scheme or the user
            // cancels; rejected text is offered again as the default so it can be corrected.
            do {
                String returnValue = (String) JOptionPane.showInputDialog(
                        DorviNix.sharedInstance, "Web page's URL:", "URL",
                        JOptionPane.PLAIN_MESSAGE, null, null,
                        defaultMessage);
                if (returnValue != null) {
                    if (returnValue.startsWith("http://") || returnValue.startsWith("ftp://")) {
                        // File is used only to take the text after the last separator as the
                        // display name, e.g. an address ending in "/docs/a.html" gets the name
                        // "a.html".
                        File f = new File(returnValue);
                        s.setName(f.getName());
                        s.setPath(returnValue);
                        ((DefaultListModel) jFileList.getModel()).addElement(s);
                        if (!jFileList.isSelectionEmpty()) {
                            jButtonRemove.setEnabled(true);
                            jButtonOpen.setEnabled(true);
                        }
                        jButtonApply.setEnabled(true);
                        tag = false;
                    } else {
                        tag = true;
                        defaultMessage = returnValue;
                        JOptionPane.showMessageDialog(DorviNix.sharedInstance, "Wrong URL entered", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    tag = false;
                }
            } while (tag);
        }
        setVisible(true);
    }//GEN-LAST:event_jButtonAddActionPerformed

    private void jAdditionalFieldKeyPressed(final KeyEvent evt) {//GEN-FIRST:event_jAdditionalFieldKeyPressed
        jButtonApply.setEnabled(true);
}//GEN-LAST:event_jAdditionalFieldKeyPressed

    private void jAdditionalFieldMouseClicked(final MouseEvent evt) {//GEN-FIRST:event_jAdditionalFieldMouseClicked
}//GEN-LAST:event_jAdditionalFieldMouseClicked

    private void jFileListMouseClicked(final MouseEvent evt) {//GEN-FIRST:event_jFileListMouseClicked
        // Open and Remove follow the list's selection state after each click.
        if (jFileList.isSelectionEmpty()) {
            jButtonOpen.setEnabled(false);
            jButtonRemove.setEnabled(false);
        } else {
            jButtonOpen.setEnabled(true);
            jButtonRemove.setEnabled(true);
        }

        // Only Remove is blocked on a read-only desktop; Open stays usable for viewing.
        if (DorviNix.sharedInstance.myCurrentDesktop.isEditable() == false) {
            jButtonRemove.setEnabled(false);
        }
}//GEN-LAST:event_jFileListMouseClicked

    private void jComboBoxWeightMouseClicked(final MouseEvent evt) {//GEN-FIRST:event_jComboBoxWeightMouseClicked
        jButtonApply.setEnabled(true);
}//GEN-LAST:event_jComboBoxWeightMouseClicked

    private void jNodeLabelKeyTyped(final KeyEvent evt) {//GEN-FIRST:event_jNodeLabelKeyTyped
        // Retitles the dialog while the user types; only question, option, criterion and factor
        // nodes are retitled, so other types keep their title.
        String s = jNodeLabel.getText();

        if (qn instanceof ItemQuestion) {
            setTitle("Question : " + s);
        } else if (qn instanceof ItemOption) {
            setTitle("Option : " + s);
        } else if (qn instanceof ItemCriteria) {
            setTitle("Criterion : " + s);
        } else if (qn instanceof ItemFactor) {
            setTitle("Factor : " + s);
        }
        jButtonApply.setEnabled(true);
    }//GEN-LAST:event_jNodeLabelKeyTyped

    private void jNodeLabelMouseClicked(final MouseEvent evt) {//GEN-FIRST:event_jNodeLabelMouseClicked
    }//GEN-LAST:event_jNodeLabelMouseClicked

    private void jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // Passing null is enough because Apply never reads its event. dispose() runs whatever
        // Apply decided, including when the option warning was cancelled.
        jButtonApplyActionPerformed(null);
        dispose();
}//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonApplyActionPerformed

        // The label is stored first so the title built below reflects the applied text.
        qn.setLabel(jNodeLabel.getText());
        if (qn instanceof ItemQuestion) {
            setTitle("Question : " + qn.getLabel());
        } else if (qn instanceof ItemOption) {
            setTitle("Option : " + qn.getLabel());
        } else if (qn instanceof ItemCriteria) {
            setTitle("Criterion : " + qn.getLabel());
        } else if (qn instanceof ItemFactor) {
            setTitle("Factor : " + qn.getLabel());
        }
        qn.setAdditionalInfo(jAdditionalField.getText());
        // apply changes on combo box selection
        if (qn instanceof ItemQuestion) {
            ((ItemQuestion) qn).setSeeheim(jComboBoxWeight.getSelectedItem().toString());
        } else if (qn instanceof ItemOption) {
            // Only a change from unselected to "Yes" asks the model whether another option is
            // already selected; if one is, the user must confirm. Cancel resets the combo to "No"
            // without touching the position. Choosing "No" clears the flag unconditionally.
            if (jComboBoxWeight.getSelectedItem().toString().equals("Yes")) {
                if (!ip.isSelected()) {
                    boolean b = ((QocModel) myGraph.getModel()).isAnOptionAlreadySelected(ip);
                    if (b) {
                        Object[] options = {"OK", "Cancel"};
                        int res = JOptionPane.showOptionDialog(DorviNix.sharedInstance, "An option have been already choose in this question.\nClick OK to continue", "Option already selected", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                        if (res == 0) {
                            ip.setSelected(true);
                        } else {
                            jComboBoxWeight.setSelectedIndex(1);
                        }
                    } else {
                        ip.setSelected(true);
                    }
                }
            } else {
                // Clears the flag even if the position was already unselected.
                ip.setSelected(false);
            }
        } else if (qn instanceof ItemCriteria) {
            ((ItemCriteria) qn).setWeight(new Integer(jComboBoxWeight.getSelectedItem().toString()).intValue());
        } else if (qn instanceof ItemFactor) {
            ((ItemFactor) qn).setWeight(new Integer(jComboBoxWeight.getSelectedItem().toString()).intValue());
        }

        // Rebuilds the node's file list from the list model in display order, so additions and
        // removals made in the dialog replace the node's previous list as a whole.
        List files = new LinkedList();
        for (int i = 0; i < jFileList.getModel().getSize(); i++) {
            FileLinked fl = (FileLinked) jFileList.getModel().getElementAt(i);
            files.add(fl);
        }
        qn.setFileLinked(files);

        // Hands the original node and the edited clone to the editable model; every Apply passes
        // the same original object, because initial is never reassigned.
        qm.getEditableQocModel().setAll(initial, qn);
        // Disabled last, after the combo reset in the option branch has fired its listener and
        // re-enabled Apply.
        jButtonApply.setEnabled(false);

    }//GEN-LAST:event_jButtonApplyActionPerformed
    //GEN-BEGIN:variables
    private JTextArea jAdditionalField;
    private JButton jButtonAdd;
    private JButton jButtonApply;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JButton jButtonOpen;
    private JButton jButtonRemove;
    /**
     * One combo serves three meanings chosen by node type (architecture layer, option selected,
     * weight); jLabel2 carries the matching caption, and Apply reads the combo according to the
     * same type test.
     */
    private JComboBox jComboBoxWeight;
    private JList jFileList;
    private JLabel jLabel4;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField jNodeLabel;
    private JPanel jPanel1;
    private JPanel jPanel1_1;
    private JPanel jPanel2;
    private JPanel jPanel2_1;
    private JPanel jPanel2_2;
    private JPanel jPanel2_2_1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    //GEN-END:variables
}
