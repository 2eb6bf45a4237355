package dorvinix.bifocal;

import javax.swing.JInternalFrame;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

import dorvinix.kernel.QocModel;

import dorvifen.graph.DefaultXBFMarqueeHandler;

/**
 * Frame containing bifocal components
 * Implements GraphSelectionListener to be notified of selection changes
 */
public class XBifocalFrame extends JInternalFrame implements GraphSelectionListener {
    
    /** Creates new form XBifocalFrame */
    public XBifocalFrame() {
        initComponents();
    }
    
    /**
     * Method to change the displayed model
     */
    public void changeFocus(QocModel qocmodel)
    {
    	// Each call builds a new mirror of qocmodel. The new model registers itself as a listener
    	// on qocmodel.
    	qocBifocal1.setModel(new QocBifocalModel(qocmodel, qocBifocal1));
        qocBifocal1.setMarqueeHandler(new DefaultXBFMarqueeHandler(qocBifocal1));
        // The frame is taken off first, so it listens once however often this runs.
        qocBifocal1.removeGraphSelectionListener(this);
        qocBifocal1.addGraphSelectionListener(this);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        qocBifocal1 = new dorvinix.bifocal.QocBifocal();

        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Spacing of 10 for both the focus and the context areas.
        qocBifocal1.setContextSpacing(10.0);
        qocBifocal1.setFocusSpacing(10.0);
        qocBifocal1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                // Refreshes the tree whenever its size changes.
                qocBifocal1ComponentResized(evt);
            }
        });

        getContentPane().add(qocBifocal1, java.awt.BorderLayout.CENTER);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 400 by 300 frame. On a 1920 by 1080 screen its corner is at (760, 390).
        setBounds((screenSize.width-400)/2, (screenSize.height-300)/2, 400, 300);
    }//GEN-END:initComponents

    private void qocBifocal1ComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_qocBifocal1ComponentResized
		this.qocBifocal1.refresh();
    }//GEN-LAST:event_qocBifocal1ComponentResized
    

    
    public void valueChanged(GraphSelectionEvent evt) {
    	System.err.println("catch change");
    }
    // Variables declaration
    private dorvinix.bifocal.QocBifocal qocBifocal1;
    // End of variables declaration//GEN-END:variables
    
}
