/*
 * Edits the label and valuation of one special link in the graph. The constructor builds the
 * widgets first, then postInit copies the label from the cell at the link's far end and picks the
 * combo entry that matches the link's value. Typing in the label field, or picking or clicking in
 * the combo, enables Apply. Apply writes the label into that cell's attributes through the graph
 * model, then hands the chosen valuation to the editable model's linkShape. OK runs Apply and then
 * closes, Cancel only closes, and setModel must be called before Apply or OK because Apply reads
 * qm.
 */
package dorvinix.graph.nodeeditdialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;


import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

import dorvinix.graph.QocGraph;
import dorvinix.kernel.BlackBox;
import dorvinix.kernel.QocModelRepository;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemLinkInterface;
import dorvinix.kernel.item.ItemSpecialLink;

/**
 * Dialog for editing the label and valuation of a link.
 */
public class LinkDialog extends javax.swing.JDialog
{
    /**
     * Set only through setModel; Apply uses it to reach the editable model, so it must be set
     * before any Apply.
     */
    QocModelRepository qm;
    QocGraph myGraph;
    /**
     * The link being edited; the parent cells of its ports supply the label text and receive the
     * label edits.
     */
    transient ItemSpecialLink myLink;
    transient ItemSpecialLink initial;
    transient ItemPosition ip;


    /**
     * initComponents must run before postInit, because postInit reads jButtonOK, jNodeLabel and
     * jComboBoxWeight, which are created there.
     */
    public LinkDialog(ItemSpecialLink c, QocGraph g)
    {
        initComponents();

        myLink = c;
        myGraph = g;


        postInit();
    }

    /**
     * Sets the model repository the link is edited in.
     * @param q
     */
    public void setModel(QocModelRepository q)
    {
        qm = q;
    }

    private void postInit()
    {
        // This runs after pack(), so the dialog keeps its packed size at this fixed position.
        setLocation(350, 200);
        getRootPane().setDefaultButton(jButtonOK);
        setTitle("Link");

        String measure = "";
        // A link from an option reads its label from the target port's cell, and a link to
        // criteria reads it from the source port's cell; for any other link the field is left
        // empty.
        if (myLink.isFromOption())
            measure = ((BlackBox) ((DefaultPort) myLink.getTarget()).getParent()).getValue();
        else if (myLink.isToCriteria())
            measure = ((BlackBox) ((DefaultPort) myLink.getSource()).getParent()).getValue();
        jNodeLabel.setText(measure);



        // link values 1..5 map to combo indices 0..4
        int value = myLink.getValue();
        // A value that matches none of the five constants leaves the combo on the selection its
        // model already has.
        switch(value)
        {
            case ItemLinkInterface.STRONGLY_DENIED :
                jComboBoxWeight.setSelectedIndex(0);
                break;
            case ItemLinkInterface.DENIED :
                jComboBoxWeight.setSelectedIndex(1);
                break;
            case ItemLinkInterface.NEUTRAL :
                jComboBoxWeight.setSelectedIndex(2);
                break;
            case ItemLinkInterface.SUPPORTED :
                jComboBoxWeight.setSelectedIndex(3);
                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED :
                jComboBoxWeight.setSelectedIndex(4);
                break;
        }
    }

    /**
     * Returns whatever is in the text field at the time of the call.
     */
    private String getLabel()
    {
        return jNodeLabel.getText();
    }

    private void initComponents()
    {
        jPanel1 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jNodeLabel = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jComboBoxWeight = new javax.swing.JComboBox<String>();
        jPanel4 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonApply = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.BorderLayout(12, 6));
        setResizable(false);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 1, 1, 1)));

        jLabel4.setText("Label :");
        jPanel1.add(jLabel4);

        // This blank placeholder text is always replaced by postInit's setText.
        jNodeLabel.setText("                                                                                   ");
        jNodeLabel.setMaximumSize(new java.awt.Dimension(200, 21));
        jNodeLabel.setMinimumSize(new java.awt.Dimension(100, 21));
        jNodeLabel.setPreferredSize(new java.awt.Dimension(150, 21));
        jNodeLabel.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyTyped(java.awt.event.KeyEvent evt)
            {
                jNodeLabelKeyTyped(evt);
            }
        });
        jNodeLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jNodeLabelMouseClicked(evt);
            }
        });

        jPanel1.add(jNodeLabel);

        jLabel2.setText("Valuation");
        jPanel1.add(jLabel2);

        jComboBoxWeight.setMaximumRowCount(5);
        // The index of each entry is the index the switches in postInit and Apply map to a link
        // constant, so reordering these strings means changing both switches.
        jComboBoxWeight.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Strongly denied", "Denied", "Neutral", "Supported", "Strongly supported" }));
        jComboBoxWeight.setMaximumSize(new java.awt.Dimension(100, 21));
        jComboBoxWeight.setMinimumSize(new java.awt.Dimension(150, 21));
        jComboBoxWeight.setPreferredSize(new java.awt.Dimension(150, 21));
        jComboBoxWeight.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jComboBoxWeightActionPerformed(evt);
            }
        });
        jComboBoxWeight.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jComboBoxWeightMouseClicked(evt);
            }
        });

        jPanel1.add(jComboBoxWeight);


        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonOK.setText("OK");
        jButtonOK.setMaximumSize(new java.awt.Dimension(80, 26));
        jButtonOK.setMinimumSize(new java.awt.Dimension(80, 26));
        jButtonOK.setPreferredSize(new java.awt.Dimension(80, 26));
        jButtonOK.setSelected(true);
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonOK);

        jButtonCancel.setText("Cancel");
        jButtonCancel.setMaximumSize(new java.awt.Dimension(80, 26));
        jButtonCancel.setMinimumSize(new java.awt.Dimension(80, 26));
        jButtonCancel.setPreferredSize(new java.awt.Dimension(80, 26));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonCancel);

        jButtonApply.setMnemonic('p');

        jButtonApply.setText("Apply");
        jButtonApply.setMaximumSize(new java.awt.Dimension(80, 26));
        jButtonApply.setMinimumSize(new java.awt.Dimension(80, 26));
        jButtonApply.setPreferredSize(new java.awt.Dimension(80, 26));
        // Apply starts disabled; typing in the label field, picking from the combo or clicking it
        // enables it, and each Apply disables it again.
        jButtonApply.setEnabled(false);
        jButtonApply.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonApplyActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonApply);

        getContentPane().add(jPanel4, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, such as the 150x21 field and
        // the 80x26 buttons.
        pack();
    }

    private void jComboBoxWeightActionPerformed(java.awt.event.ActionEvent evt)
    {
        jButtonApply.setEnabled(true);
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        dispose();
    }

    private void jComboBoxWeightMouseClicked(java.awt.event.MouseEvent evt)
    {
        jButtonApply.setEnabled(true);
    }

    private void jNodeLabelKeyTyped(java.awt.event.KeyEvent evt)
    {
        jButtonApply.setEnabled(true);
    }

    /**
     * Clicking the label field does nothing.
     */
    private void jNodeLabelMouseClicked(java.awt.event.MouseEvent evt)
    {
    }

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt)
    {

        // OK passes a null event, which Apply never reads, so the same label and valuation changes
        // are made before the dialog closes.
        jButtonApplyActionPerformed(null);

        dispose();
    }

    private void jButtonApplyActionPerformed(java.awt.event.ActionEvent evt)
    {
        ItemSpecialLink tmp = null;
        String measure = jNodeLabel.getText();
        BlackBox oldCell = null;
        // The edited cell is the link's target when the link starts at an option, criteria or
        // factor, and otherwise its source when the link ends at one of them.
        if (myLink.isFromOption() || myLink.isFromCriteria() || myLink.isFromFactor())
            oldCell =  (BlackBox) ((DefaultPort) myLink.getTarget()).getParent();
        else if (myLink.isToOption() || myLink.isToCriteria() || myLink.isToFactor())
                oldCell =  (BlackBox) ((DefaultPort) myLink.getSource()).getParent();

        // The new bounds reuse the old cell's x and y, so the label cell changes size but stays in
        // place.
        Rectangle2D old = GraphConstants.getBounds(oldCell.getAttributes());
        Map m = new HashMap();
        AttributeMap map = new AttributeMap();

        // A non-empty label sizes the cell to fit its text in a white box, while an empty label
        // shrinks the cell to a 5x5 black square.
        if (measure != null && measure.length() > 0)
        {
            Font thisFont = new Font("Arial", Font.BOLD, 10);
            // The graph component's Graphics is borrowed only to measure the text and is disposed
            // once the width and height are known.
            Graphics2D g2 = (Graphics2D) myGraph.getGraphics();
            g2.setFont(thisFont);
            FontRenderContext frc = g2.getFontRenderContext();
            FontMetrics fm = g2.getFontMetrics();

             // widen the label box by 40% of the text width
             float width = (float) thisFont.getStringBounds(measure, frc).getWidth();
             // For example, text 50 pixels wide gives a 70 pixel box, and the height is one line
             // of the font.
             width += (width * 0.40f);
             int height = fm.getHeight();
             g2.dispose();
             GraphConstants.setBounds(map, map.createRect(old.getX(),
                                                      old.getY(), width, height));
             GraphConstants.setValue(map, measure);
             GraphConstants.setBackground(map,Color.WHITE);
             GraphConstants.setForeground(map, Color.BLACK);
             GraphConstants.setOpaque(map, true);
        }
        else
        {
            // The empty string is still stored as the value, so the cell's earlier text is
            // cleared.
            GraphConstants.setValue(map, measure);
            GraphConstants.setBounds(map, map.createRect(old.getX(),
                                                      old.getY(), 5, 5));
            GraphConstants.setBackground(map, Color.BLACK);
            GraphConstants.setForeground(map, Color.BLACK);
            GraphConstants.setOpaque(map, true);
        }

        // The cell maps to its new attribute map, and model.edit applies it with no inserts,
        // connections or parent changes.
        m.put(oldCell, map);
        myGraph.getModel().edit(m, null, null, null);

        // tmp is the partner link between the same option and criteria, or the same criteria and
        // factor, and it stays null for other links, in which case linkShape receives null.
        if (myLink.isBetweenOptionAndCriteria())
            tmp = qm.getEditableQocModel().getOtherLinkBetweenOptionAndCriteria(myLink);
        else if (myLink.isBetweenCriteriaAndFactor())
            tmp = qm.getEditableQocModel().getOtherLinkBetweenFactorAndCriteria(myLink);
        // The index to constant mapping mirrors postInit; with no selection the index is -1, no
        // case matches and the valuation is not changed, although the label edit above has already
        // been made.
        int index = jComboBoxWeight.getSelectedIndex();
        switch(index)
        {
            case 0 :
                qm.getEditableQocModel().linkShape(myLink, tmp, ItemLinkInterface.STRONGLY_DENIED);
                break;
            case 1 :
                qm.getEditableQocModel().linkShape(myLink, tmp, ItemLinkInterface.DENIED);
                break;
            case 2 :
                qm.getEditableQocModel().linkShape(myLink, tmp, ItemLinkInterface.NEUTRAL);
                break;
            case 3 :
                qm.getEditableQocModel().linkShape(myLink, tmp, ItemLinkInterface.SUPPORTED);
                break;
            case 4 :
                qm.getEditableQocModel().linkShape(myLink, tmp, ItemLinkInterface.STRONGLY_SUPPORTED);
                break;
        }

        // Disabling Apply here means it is enabled again only by a later edit.
        jButtonApply.setEnabled(false);
    }

    private javax.swing.JButton jButtonApply;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JComboBox<String> jComboBoxWeight;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jNodeLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
}
