/*
 * Shows two trees and an empty panel in three equal columns, with drag and drop wired onto the
 * right tree only. A drag gesture on that tree starts a copy carrying the text returned by
 * getName, which is the selected node's text. Dropping string data on the same tree sets the frame
 * title to that text. setModel stores the repository that findAuthor searches by id.
 */
package dorvinix.graph.authoreditdialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import dorvinix.kernel.Author;
import dorvinix.kernel.QocModelRepository;

/**
 * Provides an interface for assigning authors to sessions
*/
public class SessionEditor extends javax.swing.JInternalFrame {
    
    DefaultTreeModel tree;
    DefaultTreeModel tree2;
    QocModelRepository qmr;

    /** Creates new form SessionEditor */
    public SessionEditor() {
        
        initComponents();
        // The listener runs when a drag is recognized on jTree2; getName() here resolves to this
        // frame's override, so the payload is the lead selection's text at that moment, or the
        // frame's name without one.
        DragSource dragSource= DragSource.getDefaultDragSource();
        DragGestureListener dgl = new DragGestureListener() {
            public void dragGestureRecognized(DragGestureEvent e) {
                e.startDrag(DragSource.DefaultCopyDrop, new StringSelection(getName()));
            }
            
        };
        // Only copy gestures are recognized, matching the copy action the drop target accepts.
        dragSource.createDefaultDragGestureRecognizer( jTree2, DnDConstants.ACTION_COPY, dgl);                        
        
        // Constructing the DropTarget registers it on jTree2; drop is the only callback that does
        // anything.
        new DropTarget(jTree2,DnDConstants.ACTION_COPY, new DropTargetListener(){
            public void dragOver(DropTargetDragEvent e){}
            public void dropActionChanged(java.awt.dnd.DropTargetDragEvent e){}
            public void dragEnter(java.awt.dnd.DropTargetDragEvent e){}
            public void drop(java.awt.dnd.DropTargetDropEvent e){
                try {
                    // The drop is accepted before the transfer data is read. A failure while
                    // reading leaves the title unchanged and completes the drop as failed.
                    e.acceptDrop(DnDConstants.ACTION_COPY);
                    setTitle((String) e.getTransferable().getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor));
                    e.dropComplete(true);
                } catch(Exception ex){e.dropComplete(false);}
            }
            public void dragExit(java.awt.dnd.DropTargetEvent e){}
            
        }); 
    }
    
    /**
     * Retrieves the text of the selected node from the tree
     */
    public String getName(){
        // This overrides Component.getName, so anything asking this frame for its name gets the
        // selected node text. Without a selection it is the frame's own name.
        TreePath tp = jTree2.getLeadSelectionPath();
        if (tp == null) return super.getName();
        // The text comes from the node's toString, so it depends on the node type the tree model
        // holds.
        TreeNode tn = (TreeNode) tp.getLastPathComponent();
        return tn.toString();
    }
    
    /**
     * The constructor does not call this; until it is called, qmr is null and findAuthor cannot
     * run.
     */
    public void setModel(QocModelRepository qmrepo){
        qmr=qmrepo;
    }
    
    /**
     * Linear search returning the first author with an equal id, or null; id must not be null
     * because its equals is called.
     */
    private Author findAuthor(String id){
        for (int i=0;i<qmr.getAuthorList().size();i++){
            if (id.equals( ((Author)qmr.getAuthorList().get(i)).getId() )){
                return (Author) qmr.getAuthorList().get(i);
            }
        }
        return null;
    }
    
    private void setSession(List sessions){
        
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jTree1 = new JTree();
        jPanel2 = new JPanel();
        jTree2 = new JTree();
        jPanel3 = new JPanel();

        // One row with zero columns gives one column per added component, so the three panels get
        // equal widths.
        getContentPane().setLayout(new GridLayout(1, 0));

        setClosable(true);
        setResizable(true);
        jPanel1.setLayout(new BorderLayout());

        jTree1.setBorder(new LineBorder(new java.awt.Color(0, 0, 0)));
        // Hiding the root shows its children as top-level entries; root handles keep them
        // expandable.
        jTree1.setRootVisible(false);
        jTree1.setShowsRootHandles(true);
        jPanel1.add(jTree1, BorderLayout.CENTER);

        getContentPane().add(jPanel1);

        jPanel2.setLayout(new BorderLayout());

        jTree2.setBorder(new LineBorder(new java.awt.Color(0, 0, 0)));
        jTree2.setShowsRootHandles(true);
        jPanel2.add(jTree2, BorderLayout.CENTER);

        getContentPane().add(jPanel2);

        getContentPane().add(jPanel3);

        pack();
       }//GEN-END:initComponents

// Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JTree jTree1;
    private JTree jTree2;
    // End of variables declaration//GEN-END:variables
    
}
