package dorvinix.graph.nodeeditdialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;

import dorvinix.graph.QocGraph;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemPosition;

/**
 * Provides the user with an interface for finding a node with a label. The label needs not be the exact label of the target node, just 
 * a substring of it. 
 * Datastructures : It takes as input the graph (which holds all the known and under editing nodes in a list). The nodes
 * with a matching substring are selected.
 */
public class FindDialog extends javax.swing.JDialog {
    QocModel myModel;
    /** Reference to the graph*/
    QocGraph myGraph;
    
    /** Creates new form FindDialog */
    public FindDialog (QocGraph g) {
        initComponents ();
        myGraph = g;
        postInit();
    }

    public void setModel (QocModel qm){
        myModel = qm;
    }
    
    /**
     * Design-specific commands that should be run after initializing the form
     */
    private void postInit(){
        // Set after pack, so this fixed 330x110 size replaces the packed size.
        this.setBounds( 350, 200, 330, 110);
        // Pressing Enter in the text field runs Find.
        this.getRootPane().setDefaultButton (jButtonFind);
    }
    
    /** Retrieves the label of the node entered by the user 
     * @return label of the node
     */
    private String getLabel(){
        return jNodeLabel.getText();    
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jNodeLabel = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jButtonFind = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();

        getContentPane().setLayout(new BorderLayout(12, 6));

        setTitle("Find");
        setResizable(false);
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel1.setBorder(new EmptyBorder(new java.awt.Insets(10, 1, 1, 1)));
        jLabel4.setText("Find :");
        jPanel1.add(jLabel4);

        jNodeLabel.setMaximumSize(new Dimension(200, 21));
        jNodeLabel.setMinimumSize(new Dimension(100, 21));
        jNodeLabel.setPreferredSize(new Dimension(150, 21));
        jPanel1.add(jNodeLabel);

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jButtonFind.setMnemonic('F');
        jButtonFind.setText("Find");
        jButtonFind.setMaximumSize(new Dimension(80, 26));
        jButtonFind.setMinimumSize(new Dimension(80, 26));
        jButtonFind.setPreferredSize(new Dimension(80, 26));
        jButtonFind.setSelected(true);
        jButtonFind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFindActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonFind);

        jButtonClose.setMnemonic('C');
        jButtonClose.setText("Close");
        jButtonClose.setMaximumSize(new Dimension(80, 26));
        jButtonClose.setMinimumSize(new Dimension(80, 26));
        jButtonClose.setPreferredSize(new Dimension(80, 26));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jPanel4.add(jButtonClose);

        getContentPane().add(jPanel4, BorderLayout.CENTER);

        pack();
        }//GEN-END:initComponents

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        this.dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * Matching is case-insensitive because both sides are lowercased. An empty request matches
     * every node, since indexOf("") is 0.
     */
    private void jButtonFindActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonFindActionPerformed
        Object[] roots = myGraph.getRoots(); // A list of graph elements, not all of which are nodes
                
        String toFound = getLabel(); //This is the user's request.
        //Make everything lowercase so that the search is not case-sensitive
        toFound=toFound.toLowerCase();
        
        boolean found=false; //Have we found it?
        // A Set, so each cell is selected and counted once.
        Set toSelect = new HashSet();
        
        
        //Loop all the graph entities and find the ones that give out a match
        for (int i=0;i<roots.length;i++) {
            // Only ItemPosition roots are nodes. Edges and other cells are skipped.
            if (roots[i] instanceof ItemPosition)   {
                DefaultGraphCell dgc = (DefaultGraphCell) roots[i] ;
                
                //The String@match is the part of the label to be matched eventually against the user's request
                String match = ((ItemPosition)dgc).getItemQocNodes().getLabel();
                match = match.toLowerCase();
                if (match.indexOf(toFound)>=0) {//toFound is a substring of match
                    toSelect.add(dgc);
                    found=true;
                }
            }
        }
        // The dialog is disposed before the message boxes, which still use it as their parent.
        this.dispose();
        if ( found ){
            myGraph.clearSelection();
            
            myGraph.setSelectionCells(toSelect.toArray());
            // Safe, because found is true only when toSelect is non-empty. HashSet order is
            // arbitrary, so which match is scrolled to is not fixed.
            Object o = toSelect.iterator().next();
            myGraph.scrollCellToVisible(o);
            if (toSelect.size()==1)  {
                JOptionPane.showMessageDialog(this,
                                              "Found "+toSelect.size()+" matching node."+
                                              "\nThe selected node is highlighted",
                                              "Found", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this,
                                              "Found "+toSelect.size()+" matching nodes."+
                                              "\nThe selected nodes are highlighted",
                                              "Found", JOptionPane.INFORMATION_MESSAGE);
            }
            //Visually highlight the changes we made
            myGraph.clearSelection();
            myGraph.setSelectionCells(toSelect.toArray());
            myGraph.scrollCellToVisible(o);
            
            //Get the rectangular bounds of the cells selected, so that we can scroll them into view.
            CellView[] a = myGraph.getGraphLayoutCache().getMapping(toSelect.toArray());
            // The union of all selected bounds covers every match. For example, (0,0,10,10) and
            // (50,20,10,10) give (0,0,60,30). The graph scrolls it into view in screen
            // coordinates.
            Rectangle2D tmp = new Rectangle2D.Double();
            if (a!=null) tmp.setFrame(a[0].getBounds());
            for (int i=0;i<a.length;i++) {
                Rectangle2D.union(tmp, a[i].getBounds(), tmp);
            }
            System.err.println(myGraph.getParent().getParent());
            System.err.println(tmp);
            myGraph.scrollRectToVisible(myGraph.toScreen(tmp).getBounds());
        } else {
            JOptionPane.showMessageDialog(this,
                                          "No matching nodes were found",
                                          "Not found", JOptionPane.WARNING_MESSAGE);                
        }
        
        }//GEN-LAST:event_jButtonFindActionPerformed
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonFind;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JTextField jNodeLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    // End of variables declaration//GEN-END:variables
    
}
