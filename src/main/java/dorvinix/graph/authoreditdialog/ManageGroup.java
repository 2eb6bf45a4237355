/*
 * Lets the user edit which authors belong to a group author within the repository's editable
 * session. The constructor fills a combo box and a left list with every author name from the
 * repository, then shows the chosen group's members on the right. The arrow buttons move names
 * between the two lists without touching the model. Only OK writes back: it replaces the group's
 * members in the editable session with new Author objects built from the listed names and marks
 * that session unsaved. Cancel and closing the frame discard the edits.
 */
package dorvinix.graph.authoreditdialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

import dorvinix.kernel.Author;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocModelRepository;

/**
 * Provides the user with an interface to manage author groups, i.e. assign authors to a group.
*/

public class ManageGroup extends javax.swing.JInternalFrame {
    
    /**
     * Repository supplying the author list and the editable session; every list and combo routine
     * reads it, so it must be set before any of them runs.
     */
    QocModelRepository qm;

    /** The group shown in "Group contains" */
    Author group;
    
    /** Creates new form ManageGroup */
    public ManageGroup(QocModelRepository qm, Author auth) {
        // Order matters: setModel must come before setComponents because filling the combo box
        // selects its first item, which fires the item listener and reads qm; setListGroup comes
        // last so the author passed in, not that first item, ends up shown.
        initComponents();
        setModel (qm);
        setComponents();
        setListGroup(auth);
    }
    
    public void setModel (QocModelRepository qmo){
        qm = qmo;
    }
    
    
    public void setComponents (){
        setComboBox();
        setListAuthors();
    }
    
    /**
     * Names are added in repository order; the first one added becomes the selection, so the
     * listener loads that author's members before the constructor replaces them.
     */
    private void setComboBox(){
        if (qm.getAuthorList()!=null) {

            for (int i=0;i<qm.getAuthorList().size();i++) {
                jComboBox1.addItem (((Author) qm.getAuthorList().get(i)).getName());    
            }
        }    
    }
    
    private void setListAuthors(){
        DefaultListModel lm = new DefaultListModel();
        String s;
        for (int i=0;i<qm.getAuthorList().size();i++) {
            s=((Author) qm.getAuthorList().get(i)).getName();    
            lm.addElement(s);    
        }    
        // The trailing blank entry can be selected but never copied to the group, since the
        // move-right button ignores the empty string.
        lm.addElement("");
        jList1.setModel(lm);                    
    }
    
    /**
     * Shows the members that the group has in the editable session.
     */
    private void setListGroup(Author a){
        // Changing the selection fires the item listener, which calls back here with the first
        // author of that name; that nested call finishes before group is assigned below, so the
        // author passed in wins even when names repeat.
        jComboBox1.setSelectedItem(a.getName());
        group = a;
        DefaultListModel lm = new DefaultListModel();
        for (int i=0;i<a.getItemList().size();i++) {
            Author m = (Author) a.getItemList().get(i);
            // A member is shown only when its session is the very same object as the editable
            // model (identity, not equals); members of other sessions stay in the group but are
            // hidden here.
            if (m.getSession() == qm.getEditableQocModel()) lm.addElement(m.getName());
        }
        jList2.setModel(lm);
    }

    /**
     * The group holds exactly the listed authors in the editable session, as QocModel.cloneauthors
     * builds them.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        QocModel session = qm.getEditableQocModel();
        // Walks backwards so removals do not shift indexes still to visit; e.g. members [x in
        // session, y elsewhere, z in session] remove index 2, then 0, leaving [y].
        for (int i=group.getItemList().size()-1;i>=0;i--) {
            if (((Author) group.getItemList().get(i)).getSession() == session) group.getItemList().remove(i);
        }
        for (int i=0;i<jList2.getModel().getSize();i++) {
            String name = (String) jList2.getModel().getElementAt(i);
            // Each listed name maps to the first repository author with that name; a name with no
            // match adds nothing.
            for (int j=0;j<qm.getAuthorList().size();j++) {
                Author a = (Author) qm.getAuthorList().get(j);
                if (a.getName().equals(name)) {
                    // The new member copies only id and name and is tied to the editable session,
                    // so the removal loop above strips it again on the next OK.
                    Author b = new Author();
                    b.setId(a.getId());
                    b.setName(a.getName());
                    b.setSession(session);
                    group.addMember(b);
                    break;
                }
            }
        }
        // Marks the session unsaved even when the member list ends up unchanged.
        session.setSaved(false);
        dispose();
    }
    
    /**
     * Returns the name of the first author whose id equals idRef; without a match it writes to
     * stderr and returns a placeholder text rather than null.
     */
    private String findAuthor(String idRef){
        for (int i=0;i<qm.getAuthorList().size();i++) {
            if (((Author) qm.getAuthorList().get(i)).getId().equals(idRef))    {
                String s = ((Author) qm.getAuthorList().get(i)).getName();
                return s;
            }
        }            
        System.err.println("Author not found, bad ID reference");
        return "Author Not Found";
    }
    
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox();
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jLabel1 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jButtonLeftToRight = new javax.swing.JButton();
        jButtonRightToLeft = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList2 = new javax.swing.JList();
        jPanel3 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        getContentPane().setLayout(new BorderLayout(5, 0));

        setClosable(true);
        setTitle("Group Management");
        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jLabel2.setText("Select a group");
        jPanel1.add(jLabel2);

        jComboBox1.setPreferredSize(new Dimension(200, 25));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        jComboBox1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBox1ItemStateChanged(evt);
            }
        });

        jPanel1.add(jComboBox1);

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel5.setLayout(new BorderLayout(5, 5));

        jScrollPane1.setPreferredSize(new Dimension(200, 150));
        jScrollPane1.setViewportView(jList1);

        jPanel5.add(jScrollPane1, BorderLayout.CENTER);

        jLabel1.setText("All authors");
        jPanel5.add(jLabel1, BorderLayout.NORTH);

        jPanel2.add(jPanel5);

        jPanel4.setLayout(new GridLayout(2, 0));

        jButtonLeftToRight.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));
        jButtonLeftToRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Adds the selected name unless nothing is selected, it is the blank entry, or the
                // group list already holds it, so the right list has no duplicates. The cast holds
                // because setListGroup always installs a DefaultListModel.
                Object s = jList1.getSelectedValue();
                DefaultListModel lm = (DefaultListModel) jList2.getModel();
                if (s != null && !"".equals(s) && !lm.contains(s)) lm.addElement(s);
            }
        });
        jPanel4.add(jButtonLeftToRight);

        jButtonRightToLeft.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Back16.gif")));
        jButtonRightToLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // getSelectedIndex is -1 when nothing is selected, so nothing is removed then.
                if (jList2.getSelectedIndex() >= 0) ((DefaultListModel) jList2.getModel()).remove(jList2.getSelectedIndex());
            }
        });
        jPanel4.add(jButtonRightToLeft);

        jPanel2.add(jPanel4);

        jPanel6.setLayout(new BorderLayout());

        jScrollPane2.setPreferredSize(new Dimension(200, 150));
        jScrollPane2.setViewportView(jList2);

        jPanel6.add(jScrollPane2, BorderLayout.CENTER);

        jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel3.setText("Group contains");
        jPanel3.add(jLabel3);

        jPanel6.add(jPanel3, BorderLayout.NORTH);

        jPanel2.add(jPanel6);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        jButtonOK.setText("OK");
        jButtonOK.setSelected(true);
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jPanel9.add(jButtonOK);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Only OK writes back, so closing here leaves the group untouched.
                dispose();
            }
        });
        jPanel9.add(jButtonCancel);

        getContentPane().add(jPanel9, BorderLayout.SOUTH);

        pack();
        }//GEN-END:initComponents

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
    }//GEN-LAST:event_jComboBox1ActionPerformed

    private void jComboBox1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBox1ItemStateChanged
        int i=0;
        // Finds the first repository author whose name equals the selection and reloads the right
        // list for it, dropping any moves not yet confirmed with OK.
        String s = jComboBox1.getSelectedItem().toString();
        
        while ( (i<qm.getAuthorList().size() ) ) {
            if ( (((Author) qm.getAuthorList().get(i)).getName().equals(s))) break;
            i++;
        }
        setListGroup ((Author) qm.getAuthorList().get(i));
        
        
    }//GEN-LAST:event_jComboBox1ItemStateChanged
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonLeftToRight;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonRightToLeft;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JList jList1;
    private javax.swing.JList jList2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    // End of variables declaration//GEN-END:variables
    
}
