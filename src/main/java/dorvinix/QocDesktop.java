/*
 * An internal frame that shows one question-options-criteria repository: a list of its sessions, a
 * tree of the team involved, a scaled-down overview graph, the main editable graph and an optional
 * bifocal view. Both constructors build the Swing layout, load or create the repository, attach
 * the editable model to the main graph, then run postInit and fill the session list. Selecting an
 * entry in that list swaps the model shown in every view, and only index 0 can be edited. The main
 * graph, overview panel and bifocal share the current model, and the overview is rescaled whenever
 * the graph, viewport or zoom changes.
 */
package dorvinix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;

import dorvinix.bifocal.QocBifocal;
import dorvinix.bifocal.QocBifocalModel;
import dorvinix.graph.OverviewPanel;
import dorvinix.graph.QocGraph;
import dorvinix.graph.nodeeditdialog.NodeDialog;
import dorvinix.graph.popup.TeamPopupMenu;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocModelEvent;
import dorvinix.kernel.QocModelListener;
import dorvinix.kernel.QocModelRepository;
import dorvinix.kernel.item.ItemLinkInterface;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.xml.HTMLWriter;
import dorvinix.xml.QocResolver;
import dorvinix.xml.QocScanner;
import dorvinix.xml.XMLWriter;

import dorvifen.graph.DefaultXBFMarqueeHandler;

public class QocDesktop extends javax.swing.JInternalFrame
        implements QocModelListener, org.jgraph.event.GraphModelListener, org.jgraph.event.GraphSelectionListener {

    /**
     * Holds every session model, including the editable one, plus the repository name and file
     * used for titles and saving.
     */
    private QocModelRepository qocrep = new QocModelRepository();
    /**
     * Resize flags for the overview; a mouse press copies modeResize into resize and a release
     * clears both.
     */
    private boolean modeResize = false;
    private boolean resize = false;
    /**
     * True only while the session at list index 0 is shown; the team tree opens its popup menu
     * only when this is set.
     */
    private boolean editable;
    /** Set once postInit has added the listeners that serve every session of this frame */
    private boolean listening;
    /**
     * Static, so it holds the last mode passed to the file constructor by any desktop, and that
     * value is what gets handed to the repository's postInit.
     */
    private static int policy = 0;

    /**
     * Merge policies handed to the repository after parsing; a closed dialog is treated as
     * START_NEW_SESSION.
     */
    public static final int CONTINUE = 1;
    public static final int START_NEW_SESSION = 0;


    /**
     * Creates new form QocDesktop */
    public QocDesktop(String name) {

        // The layout must exist before the model is attached, because postInit reads the model
        // back from qocGraph1 and sets divider locations on the split panes.
        initComponents();

        //Create a new QocModel in the repository
        QocModel tmp = qocrep.getEditableQocModel();
        qocrep.setName(name);
        tmp.setSessionId("s1");
        GregorianCalendar gc = new GregorianCalendar();
        Date d = gc.getTime();
        tmp.setDate(d);

        //register a QocModelListener
        tmp.addQocModelListener(this);

        //Put the QocModel in the QocGraph
        qocGraph1.setModel(tmp);

        //Update the name of the desktop
        setTitle(name);

        //Enable ToolTips on the graph
        ToolTipManager.sharedInstance().registerComponent(qocGraph1);

        //Initialisation
        postInit();

        //Set UndoManager to the Qoc Model to keep track of the model modifications
		qocrep.getEditableQocModel().addUndoableEditListener(
			qocrep.getEditableQocModel().getUndoManager());

		// Runs after postInit: the selection of row 0 that it makes fires jList1ValueChanged,
		// which sets colours and toolbars and runs postInit again for that session.
		updateModelList();
    }


    /**
     * InputStream constructor
     */
    public QocDesktop(InputStream file, int mode, File qocFile) {

        // Any parse failure in readXMLFile is thrown as an IllegalStateException, so the frame is
        // never finished and qocFile is never read.
        initComponents();

        // JOptionPane.CLOSED_OPTION is -1, and it maps to START_NEW_SESSION (0), so closing the
        // question dialog starts a new session.
        if (mode == JOptionPane.CLOSED_OPTION) {
            mode = START_NEW_SESSION;
        }
        policy = mode;

        //Parse the file
        readXMLFile(file);
        // The repository's postInit must run after scanning, since the editable model is fetched
        // from the repository only after this call.
        qocrep.postInit(policy);
        QocModel tmp = qocrep.getEditableQocModel();
        qocrep.setFile(qocFile);
        qocrep.setName(qocFile.getName());


        //register a QocModelListener
        tmp.addQocModelListener(this);

		System.out.println("After addQocModelListener");
		// Prints the attributes, link id and points of each root edge to standard output.
		for (int i = 0; i < QocModel.getRoots(tmp).length; i++) {
			if (QocModel.getRoots(tmp)[i] instanceof DefaultEdge) {
				System.out.println(" " + ((DefaultEdge) QocModel.getRoots(tmp)[i]).getAttributes());
				System.out.println(" " + ((ItemLinkInterface) QocModel.getRoots(tmp)[i]).getLinks().getId() +
					" " + GraphConstants.getPoints(((DefaultEdge) QocModel.getRoots(tmp)[i]).getAttributes()));
			}
		}

        //Put the QocModel in the QocGraph
        qocGraph1.setModel(tmp);

        //Enable ToolTips on the graph
        ToolTipManager.sharedInstance().registerComponent(qocGraph1);

        //Initialisation
        postInit();

        //Set UndoManager to the Qoc Model to keep track of the model modifications
		qocrep.getEditableQocModel().addUndoableEditListener(
			qocrep.getEditableQocModel().getUndoManager());
		updateModelList();

    }

    /**
     * Rows line up with qocrep.getQocModels() one for one, each shown as its model's date, so
     * jList1ValueChanged can use the selected row directly as the model index.
     */
    public void updateModelList() {
        DefaultListModel lm = new DefaultListModel();

        for (int i=0; i<qocrep.getQocModels().size(); i++) {
            lm.addElement(((QocModel)qocrep.getQocModels().get(i)).getDate());
        }

        jList1.setModel(lm);
		// If the list is empty, JList ignores this index and nothing is selected.
		jList1.setSelectedIndex(0);
    }

    /**
     * Do all the stuff that need to be done
     * after the repository happened
     */
    private void postInit() {
        //Set the divider location
        jSplitPane1.setDividerLocation(200);
        jSplitPane3.setDividerLocation(700);

	// Reads the model currently shown in the main graph, so after a session switch the tree and
	// the overview follow that session.
	QocModel qocmodel = (QocModel) qocGraph1.getModel();

	//Put the Qoc Repository in the QocGraph
        qocGraph1.setRepository(qocrep);

	//Set the Team in the JTree
        jTree1.setModel(qocmodel.getAuthors());

	//Expand the JTree of Team involved
        for (int j = 0; j < jTree1.getRowCount(); j++) {
            // getRowCount grows as rows expand, so this loop also reaches children that appear
            // during the loop and opens the whole tree.
            jTree1.expandRow(j);
        }

        qocGraph2.setModel(qocmodel);

        // Removing before adding keeps exactly one graph model listener on this model when
        // postInit runs again for the same session.
        qocmodel.removeGraphModelListener(this);
        qocmodel.addGraphModelListener(this);

        // The overview graph only displays; clicks on it are handled by the mouse listeners below
        // and mapped onto the main viewport.
        qocGraph2.setEnabled(false);

        // The listeners below are added once, whichever session is shown.
        if (listening)
            return;
        // Everything after this point is attached to the components, not to a model, so it is
        // added only on the first call; repeating it would fire each handler once per session
        // switch.
        listening = true;

        /**
         * Listener on changes of the view
         */
        scrollGraph.getViewport().addChangeListener(
                new javax.swing.event.ChangeListener() {
            // Scrolling or resizing the main viewport moves the viewport rectangle drawn in the
            // overview.
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                overviewPanel1ComponentResized(null);
            }
        });

        qocGraph2.addMouseListener(
                new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                overviewPanel1MouseClicked(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                overviewPanel1MousePressed(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                overviewPanel1MouseReleased(evt);
            }
        });
        qocGraph2.addMouseMotionListener(
                new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                overviewPanel1MouseDragged(evt);
            }

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                overviewPanel1MouseMoved(evt);
            }
        });

		// With DO_NOTHING_ON_CLOSE the frame stays open until dispose() is called, which lets the
		// closing handler below ask about unsaved changes first.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				if (DorviNix.sharedInstance.myCurrentDesktop != null) {
					if (DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().
						getEditableQocModel().isSaved() == false) {
						// Checks the repository of the application's current desktop and asks
						// whether to save its changes.
						int res = JOptionPane.showConfirmDialog(DorviNix.sharedInstance,
							"The file " +
							DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().getName() +
							" has been modified.\n" +
							"Do you wish to save it?",
							"File not saved",
							JOptionPane.YES_NO_CANCEL_OPTION);
						// YES runs the application's save action and does not dispose the frame;
						// NO disposes it; CANCEL leaves it open.
						switch (res) {
							case JOptionPane.YES_OPTION:
								DorviNix.sharedInstance.mySave.actionPerformed(null);
								break;
							case JOptionPane.NO_OPTION:
								dispose();
							case JOptionPane.CANCEL_OPTION:
						}
					}
					else {
						dispose();
					}
				}
			}
		});

    }

    /**
     * Refresh the bifocal of the desktop
     */
    public void refreshBifocal() {

        // Each call builds a new bifocal model from the model now in the main graph, so after a
        // session switch the bifocal shows that session.
        ToolTipManager.sharedInstance().registerComponent(qocBifocal1);
        //Put the QocModel in the bifocal
        QocBifocalModel bifocalModel = new QocBifocalModel((QocModel)qocGraph1.getModel(), qocBifocal1);
        // Animation uses 14 steps 15 ms apart, about 210 ms per transition.
        qocBifocal1.setModel(bifocalModel);
        qocBifocal1.setMarqueeHandler(new DefaultXBFMarqueeHandler(qocBifocal1));
        qocBifocal1.setAntiAliased(false);
        qocBifocal1.setDoubleBuffered(true);
        qocBifocal1.setAnimationDelay(15);
        qocBifocal1.setAnimationSteps(14);

		// for update corr. nodes
		qocBifocal1.removeGraphSelectionListener(this);
		// Remove then add keeps a single selection listener when this method runs again;
		// valueChanged then mirrors bifocal selections into the main graph.
		qocBifocal1.addGraphSelectionListener(this);
    }


    /**
     * Returns the QocBifocal of this desktop
     */
    public QocBifocal getBifocal() {
        return qocBifocal1;
    }


    /**
     * xml file handling
     */
    public void saveDesktop( File file) {

        // The writer's constructor does the writing; the flags below change only once it returns
        // without an exception.
        new XMLWriter(file, qocrep);
		qocrep.getEditableQocModel().setSaved(true);
		UndoManager um = getQocModelRepository().getEditableQocModel().getUndoManager();
		// Discarding edits after marking the model saved keeps undo from stepping back past the
		// saved state, and refreshUndo updates the undo controls to match.
		um.discardAllEdits();
		DorviNix.sharedInstance.refreshUndo();
    }

    public void exportDesktop( File file) {
        new HTMLWriter(file, qocrep);
    }

    /**
     * Parses the stream into a DOM and lets QocScanner fill qocrep with its sessions; any checked
     * or runtime error is rethrown as IllegalStateException.
     */
    private void readXMLFile(InputStream file) {
        Document myDoc = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external general entities
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

            DocumentBuilder builder = factory.newDocumentBuilder();
            // The resolver is asked for external entities the parser still needs to load, such as
            // a DTD.
            builder.setEntityResolver(new QocResolver());
            Document document = builder.parse(file);

            new QocScanner(document, qocrep);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * Return the QocGraph
     */
    public QocGraph getQocGraph() {
        return this.qocGraph1;
    }

    /**
     * Return the repository
     */
    public QocModelRepository getQocModelRepository() {
        return this.qocrep;
    }

  /**
   * Get the visible part of the JFrame
   */

  public Dimension getJSize() {
    // The extent size is the part of the graph visible in the scroll pane, not the full graph
    // size.
    return scrollGraph.getViewport().getExtentSize();
  }


    /**
     * Builds the layout: on the left the team tree above the session list, with the overview below
     * them; on the right the main graph above the bifocal.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
        jSplitPane4 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jPanel4 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        jPanel2 = new javax.swing.JPanel();
        overviewPanel1 = new dorvinix.graph.OverviewPanel();
        qocGraph2 = new dorvinix.graph.QocGraph();
        jSplitPane3 = new javax.swing.JSplitPane();
        scrollGraph = new javax.swing.JScrollPane();
        qocGraph1 = new dorvinix.graph.QocGraph();
        jPanel5 = new javax.swing.JPanel();
        qocBifocal1 = new dorvinix.bifocal.QocBifocal();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setDoubleBuffered(true);
        setPreferredSize(new java.awt.Dimension(700, 400));
        // Activation and opening set the application status to true, while deactivation and
        // closing set it to false.
        addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameActivated(evt);
            }
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameDeactivated(evt);
            }
            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameOpened(evt);
            }
        });

        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setResizeWeight(0.5);
        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.setAutoscrolls(true);
        jPanel1.setLayout(new java.awt.BorderLayout());

        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane4.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane4.setResizeWeight(0.5);
        jSplitPane4.setOneTouchExpandable(true);
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Sessions"));
        jPanel3.setLayout(new java.awt.BorderLayout());

        // Replaced by updateModelList in both constructors before the frame is shown.
        jList1.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "sdfsfsdf", "sdfsdfsdf" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });

        jScrollPane2.setViewportView(jList1);

        jPanel3.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        // In a vertical split the left component sits on top, so the team tree sits above the
        // session list.
        jSplitPane4.setRightComponent(jPanel3);

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Team involved"));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jTree1.setRootVisible(false);
        jTree1.setShowsRootHandles(true);
        jTree1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTree1MouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTree1MouseReleased(evt);
            }
        });

        jScrollPane3.setViewportView(jTree1);

        jPanel4.add(jScrollPane3, java.awt.BorderLayout.CENTER);

        jSplitPane4.setLeftComponent(jPanel4);

        jSplitPane2.setLeftComponent(jSplitPane4);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Overview"));
        jPanel2.setLayout(new java.awt.BorderLayout());

        overviewPanel1.add(qocGraph2, java.awt.BorderLayout.CENTER);

        jPanel2.add(overviewPanel1, java.awt.BorderLayout.CENTER);

        jSplitPane2.setRightComponent(jPanel2);

        jPanel1.add(jSplitPane2, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(jPanel1);

        jSplitPane3.setDividerLocation(200);
        jSplitPane3.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.9 gives the main graph 90% of any extra height and the bifocal 10%.
        jSplitPane3.setResizeWeight(0.9);
        jSplitPane3.setOneTouchExpandable(true);
        scrollGraph.setAutoscrolls(true);
        scrollGraph.setDoubleBuffered(true);
        scrollGraph.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                scrollGraphComponentResized(evt);
            }
        });

        qocGraph1.setAutoscrolls(true);
        scrollGraph.setViewportView(qocGraph1);

        jSplitPane3.setTopComponent(scrollGraph);

        scrollGraph.getAccessibleContext().setAccessibleName("Overview");
        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel5.add(qocBifocal1, java.awt.BorderLayout.CENTER);

        jSplitPane3.setBottomComponent(jPanel5);

        jSplitPane1.setRightComponent(jSplitPane3);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

	/**
	 * Marks in the application that a desktop is active, so that frame status controls follow this
	 * frame's lifecycle.
	 */
	private void formInternalFrameOpened(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameOpened
		DorviNix.sharedInstance.changeStatus(true);
	}//GEN-LAST:event_formInternalFrameOpened

	private void formInternalFrameClosed(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
		DorviNix.sharedInstance.changeStatus(false);
	}//GEN-LAST:event_formInternalFrameClosed

	/**
	 * Deactivation clears the status just as closing does, so the status is set only while a
	 * desktop is active.
	 */
	private void formInternalFrameDeactivated(InternalFrameEvent evt) {
		DorviNix.sharedInstance.changeStatus(false);
	}

	/**
	 * Swaps the shown session: the chosen model goes into the main graph, editing is allowed only
	 * for index 0, and read-only sessions get grey backgrounds with the editing toolbars disabled.
	 */
	private void jList1ValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_jList1ValueChanged
		//when selectionchanged => change model in graph viewer and in overview
		int index = jList1.getSelectedIndex();

		// A cleared selection gives -1 and changes nothing, so the views keep the previous
		// session.
		if (index >= 0) {
			qocGraph1.setModel((QocModel)qocrep.getQocModels().get(index));
			qocGraph1.clearSelection();
			// The same test backs isEditable(), so the two always agree on which row is the
			// writable session.
			qocGraph1.setEditable(index == 0);
			editable = (index == 0);

			if (!editable) {
				qocGraph1.setBackground(Color.LIGHT_GRAY);
				qocGraph2.setBackground(Color.LIGHT_GRAY);
				qocBifocal1.setBackground(Color.LIGHT_GRAY);

				DorviNix.sharedInstance.setCursor();
				DorviNix.sharedInstance.setEditionToolBar(false);
				DorviNix.sharedInstance.setCutPasteToolBar(false);
			}
			else {
				qocGraph1.setBackground(Color.WHITE);
				qocGraph2.setBackground(Color.WHITE);
				qocBifocal1.setBackground(Color.WHITE);

				DorviNix.sharedInstance.setEditionToolBar(true);
				DorviNix.sharedInstance.setCutPasteToolBar(true);
				DorviNix.sharedInstance.refreshUndo();
			}
			// The bifocal is rebuilt only while its toggle is on; otherwise it keeps its earlier
			// model until it is next refreshed.
			if (DorviNix.sharedInstance.isBifocalToggleButtonSelected())
				refreshBifocal();
			// Re-running postInit points the team tree and overview at the new model, and its
			// guard keeps the component listeners from being added twice.
			postInit();
			overviewPanel1ComponentResized(null);
		}
	}//GEN-LAST:event_jList1ValueChanged

    private void overviewPanel1MouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_overviewPanel1MouseMoved

    }//GEN-LAST:event_overviewPanel1MouseMoved

    private void overviewPanel1MouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_overviewPanel1MouseDragged

    }//GEN-LAST:event_overviewPanel1MouseDragged

    /**
     * Sets resize to the current value of modeResize.
     */
    private void overviewPanel1MousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_overviewPanel1MousePressed
        if (modeResize)
            resize = true;
        else
            resize = false;
    }//GEN-LAST:event_overviewPanel1MousePressed

    private void overviewPanel1MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_overviewPanel1MouseReleased
        resize = false;
        modeResize = false;
    }//GEN-LAST:event_overviewPanel1MouseReleased

    /**
     * Converts an overview click into main graph coordinates and centres the viewport there,
     * clamping it to the edges of the graph.
     */
    private void overviewPanel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_overviewPanel1MouseClicked
        double scale = overviewPanel1.getScale();
        double zoom = qocGraph1.getScale();
        // Example: overview scale 0.1 and zoom 1.0 make the divisor 0.1, so a click at (50,30)
        // maps to (500,300).
        int x = (int) (evt.getX() / (scale / zoom));
        int y = (int) (evt.getY() / (scale / zoom));
        Dimension d = scrollGraph.getViewport().getSize();
        Dimension viewSize = scrollGraph.getViewport().getView().getSize();
        int xx;

        // Example: with viewport 400x300 and view 2000x1500, x=500 gives xx=300 and y=300 gives
        // yy=150; a click mapping to (100,50) clamps both to 0.
        if (x - d.width / 2 < 0)
            xx = 0;
        else if (x + d.width / 2 > viewSize.width)
            xx = viewSize.width - d.width;
        else
            xx = x - d.width / 2;

        int yy;

        if (y - d.height / 2 < 0)
            yy = 0;
        else if (y + d.height / 2 > viewSize.height)
            yy = viewSize.height - d.height;
        else
            yy = y - d.height / 2;

        scrollGraph.getViewport().setViewPosition(new Point(xx, yy));
    }//GEN-LAST:event_overviewPanel1MouseClicked

    /**
     * Fits the whole graph view into the overview panel while keeping its aspect ratio, then
     * passes the viewport rectangle and scales so the panel can draw the visible region.
     */
    private void overviewPanel1ComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_overviewPanel1ComponentResized
        Dimension d = scrollGraph.getViewport().getView().getSize();

        Dimension s = overviewPanel1.getSize();
        double sx = s.getWidth() / d.getWidth();
        double sy = s.getHeight() / d.getHeight();
        // Example: panel 200x150 and view 2000x1000 give sx=0.1 and sy=0.15, so 0.1 is used and
        // the whole width fits.
        double graphWindowToPannerScale = Math.min(sx, sy);

        // Multiplying by the main graph's zoom gives the scale that overviewPanel1MouseClicked
        // divides back out; at zoom 1.5 this scale is 0.15.
        qocGraph2.setScale(graphWindowToPannerScale * qocGraph1.getScale());
        overviewPanel1.setViewPortR(scrollGraph.getViewport().getViewRect());
        overviewPanel1.setViewD(d);
        overviewPanel1.setScale(graphWindowToPannerScale * qocGraph1.getScale());
        overviewPanel1.setZoomScale(qocGraph1.getScale());
        overviewPanel1.repaint();
    }//GEN-LAST:event_overviewPanel1ComponentResized

    /**
     * Rescales the overview when the main graph is resized.
     */
    private void qocGraph1ComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_qocGraph1ComponentResized
        overviewPanel1ComponentResized(null);
    }//GEN-LAST:event_qocGraph1ComponentResized

    private void scrollGraphComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_scrollGraphComponentResized
    }//GEN-LAST:event_scrollGraphComponentResized

    /**
     * Shows the team popup for the tree path under the mouse only when the platform reports a
     * popup trigger and the shown session is editable.
     */
    private void jTree1MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTree1MouseReleased
        if (evt.isPopupTrigger() && editable) {
            TeamPopupMenu tmp = new TeamPopupMenu(qocGraph1,jTree1.getPathForLocation(evt.getX(),evt.getY()),jTree1);
            tmp.show(this.jPanel4,evt.getX(),evt.getY());
        }


    }//GEN-LAST:event_jTree1MouseReleased

    /**
     * Delete removes the selected cells together with their descendants; E opens the node dialog
     * for the first selected cell when it is an ItemPosition.
     */
    private void qocGraph1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_qocGraph1KeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            Object[] cells = qocGraph1.getSelectionCells();
            cells =  qocGraph1.getDescendants(cells);
            qocGraph1.clearSelection();
            qocGraph1.getModel().remove(cells);
        }
        if (evt.getKeyCode() == KeyEvent.VK_E) {
            Object[] cells = qocGraph1.getSelectionCells();
            // Only the first selected cell is checked, so E with several cells selected edits at
            // most that one.
            if(cells[0] instanceof ItemPosition) {
                NodeDialog nd = new NodeDialog((ItemPosition) cells[0],qocGraph1);
                nd.setModel(qocrep);
                nd.show();
            }
        }
    }//GEN-LAST:event_qocGraph1KeyPressed

    private void formInternalFrameActivated(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameActivated
        DorviNix.sharedInstance.changeStatus(true);		
    }//GEN-LAST:event_formInternalFrameActivated

    /**
     * Any click on the team tree opens the popup while the session is editable, whatever the mouse
     * button.
     */
    private void jTree1MouseClicked(java.awt.event.MouseEvent evt) {
        if (editable) {
            TeamPopupMenu tmp = new TeamPopupMenu(qocGraph1,jTree1.getPathForLocation(evt.getX(),evt.getY()),jTree1);
            tmp.show(this.jPanel4,evt.getX(),evt.getY());
        }
    }

    /**
     * These model callbacks take no action; save state is handled in saved().
     */
    public void nameChanged(QocModelEvent qme) {
    }

    public void questionAdded(QocModelEvent qme) {
    }

    public void argumentAdded(QocModelEvent qme) {
    }

    public void taskModelAdded(QocModelEvent qme) {
    }

    public void optionAdded(QocModelEvent qme) {
    }

    public void criteriaAdded(QocModelEvent qme) {
    }

    public void scenarioAdded(QocModelEvent qme) {
    }

    public void itemAdded(QocModelEvent qme) {
    }

    public void linkAdded(QocModelEvent qme) {
    }

    public void requirementAdded(QocModelEvent qme) {
    }

    /**
     * Runs the print dialog and the printing on a new thread, so the caller returns at once;
     * printer errors are printed to standard error.
     */
    public void doPrint() {
        Thread printThread = new Thread() {
            public void run() {

            PrinterJob printerJob = PrinterJob.getPrinterJob();
            printerJob.setPrintable(qocGraph1);
            try {
                if (printerJob.printDialog()) printerJob.print();
            }
            catch (PrinterException e) { e.printStackTrace(); }
            }
        };
        printThread.start();
    }

    /**
     * Any change in the shown graph model resizes the overview so it still holds the whole graph.
     */
    public void graphChanged(org.jgraph.event.GraphModelEvent graphModelEvent) {
        overviewPanel1ComponentResized(null);
    }

    /**
     * Sets the zoom of the main graph, then rescales the overview to match the new graph size.
     */
    public void zoom(double s) {
        this.getQocGraph().setScale(s);
        overviewPanel1ComponentResized(null);
    }

	/**
	 * Example: a repository named a.xml with unsaved changes gets the frame title "a.xml *", the
	 * application title ends with the same text, and save stays enabled until the model is saved.
	 */
	public void saved(QocModelEvent qme) {
		setTitle(qocrep.getName() + (qme.getModel().isSaved() ? "" : " *"));
		DorviNix.sharedInstance.setTitle("DREAM - " + qocrep.getName() + (qme.getModel().isSaved() ? "" : " *"));
		DorviNix.sharedInstance.mySave.setEnabled(!qme.getModel().isSaved());
	}

	/**
	 * Reads the list selection directly, so it returns false when nothing is selected (-1).
	 */
	public boolean isEditable() {
		int index = jList1.getSelectedIndex();
		return index == 0;
	}

	/**
	 * Mirrors a bifocal selection into the main graph: the root with the same position id as the
	 * bifocal's ItemPosition is selected and scrolled into view.
	 */
	public void valueChanged(org.jgraph.event.GraphSelectionEvent graphSelectionEvent) {
		QocGraph myGraph = getQocGraph();
		Object o = qocBifocal1.getSelectionCell();
		if (o instanceof DefaultGraphCell &&
			o instanceof ItemPosition) {
			ItemPosition ip = (ItemPosition) o;
			Object[] roots = myGraph.getRoots();
			Set toSelect = new HashSet();
			for (int i = 0; i < roots.length; i++) {
				// Cells are matched by position id, because the bifocal uses its own cell objects
				// for the same items.
				if (roots[i] instanceof ItemPosition &&
					ip.getPosition().getId().equals(((ItemPosition) roots[i]).getPosition().getId())) {
					toSelect.add(roots[i]);
					myGraph.clearSelection();
					myGraph.setSelectionCells(toSelect.toArray());
					o = roots[i];	// to scroll
					break;
				}
			}
			// If no root matched, o is still the bifocal's cell, and the main graph is asked to
			// scroll to that cell instead.
			myGraph.scrollCellToVisible(o);
		}
	}

    /**
     * Shows the requirement links again on the model shown at closing time, before the frame is
     * released.
     */
    public void dispose() {
        // show all requirement links again
        ((QocModel)qocGraph1.getModel()).showAllRequirementsLinks();
        super.dispose();
    }

    private JList jList1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JSplitPane jSplitPane3;
    private JSplitPane jSplitPane4;
    private JTree jTree1;
    private OverviewPanel overviewPanel1;
    private QocBifocal qocBifocal1;
    private QocGraph qocGraph1;
    private QocGraph qocGraph2;
    private JScrollPane scrollGraph;
}
