/*
 * Builds the main editor window, which holds any number of graph documents, each in a QocDesktop
 * internal frame inside one JDesktopPane. The constructor creates static Action objects, and
 * initComponents binds each of them to a toolbar button and a menu item. Most actions work on
 * myCurrentDesktop, which changeStatus re-reads from the pane's selected frame before it enables
 * or disables every control. Cut and copy record the source desktop, so a later paste can tell the
 * graph's QocTransferHandler whether the data came from another desktop. Tool toggles and the lock
 * are pushed to the marquee handler of every frame, and file commands go through buildNewDesktop,
 * saveCurrentDesktop and exportCurrentDesktop.
 */
package dorvinix;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoManager;

import org.freehep.graphicsbase.util.export.ExportDialog;
import org.freehep.graphicsio.exportchooser.ImageExportFileType;
import org.jgraph.graph.DefaultGraphModel;

import dorvinix.bifocal.QocBifocalModel;
import dorvinix.bifocal.XBifocalFrame;
import dorvinix.graph.QocGraphUI;
import dorvinix.graph.QocMarqueeHandler;
import dorvinix.graph.nodeeditdialog.FindDialog;
import dorvinix.kernel.QocModel;
import dorvinix.xml.HTMLFilter;
import dorvinix.xml.XMLFilter;

public class DorviNix extends JFrame {
	/**
	 * The desktop the actions work on. changeStatus sets it to the pane's selected frame, so it is
	 * null when no frame is selected; saveAllMenuActionPerformed also points it at each frame in
	 * turn through setMyCurrentDesktop.
	 */
	public QocDesktop myCurrentDesktop;

	/**
	 * The desktop that was current when the last cut or copy ran. Both paste actions compare it
	 * with myCurrentDesktop to choose between a plain paste and a cross-desktop paste, and do
	 * nothing while it is still null.
	 */
	private QocDesktop startingDesktop = null;

	public XBifocalFrame xbframe;

	/**
	 * Set by the constructor, so it always refers to the most recently built window. Actions and
	 * helpers use it to change the wait cursor and to parent dialogs.
	 */
	public static DorviNix sharedInstance;

	/**
	 * These static actions are created in the constructor, attached to buttons and menu items by
	 * initComponents, and switched on or off together by changeStatus. Because they are static,
	 * every reference reaches the set made by the latest constructor call.
	 */
	private static Action myZoomIn;

	private static Action myZoomOut;

	private static Action myZoom1;

	private static Action myFitToView;

	private static Action myFind;

	private static Action myCut;

	private static Action myCopy;

	private static Action myPaste;

	private static Action mySpecialPaste;

	private static Action myDelete;

	private static Action myNew;

	private static Action myOpen;

	/**
	 * Besides its button and menu item, saveAllMenuActionPerformed calls it directly for each
	 * frame. refreshSave enables it only while the editable model is unsaved.
	 */
	public static Action mySave;

	public static Action mySaveAs;

	private static Action myNewSession;

	private static Action myBranchSession;

	private static Action myUndo;

	private static Action myRedo;

	/**
	 * Starts true, and only cut and copy change it, setting it to false. refreshPaste reads it, so
	 * paste stays disabled until something has been put on the clipboard by this window.
	 */
	private static boolean isBufferEmpty = true;

	/** Creates the editor window and its actions */
	public DorviNix() {
		// Assigned first, so any code that reaches the window through the static field finds this
		// instance, including the actions created just below.
		sharedInstance = this;
		// With this setting the close box only raises windowClosing, which goes to myExit and its
		// unsaved-files check; under the default setting the frame would close without asking.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		myZoomIn = new AbstractAction("") {
			public void actionPerformed(ActionEvent evt) {
				// Each click multiplies the scale by 1.5, for example 1.0 to 1.5 to 2.25. Zoom out
				// divides by the same factor, so one zoom in followed by one zoom out returns to
				// the starting scale.
				myCurrentDesktop.zoom(myCurrentDesktop.getQocGraph().getScale() * 1.5);
			}
		};
		// Every action that needs a desktop starts disabled; changeStatus enables them once the
		// pane has a selected frame.
		myZoomIn.setEnabled(false);

		myZoomOut = new AbstractAction("") {
			public void actionPerformed(ActionEvent evt) {
				myCurrentDesktop.zoom(myCurrentDesktop.getQocGraph().getScale() / 1.5);
			}
		};
		myZoomOut.setEnabled(false);

		myZoom1 = new AbstractAction("") {
			public void actionPerformed(ActionEvent evt) {
				myCurrentDesktop.zoom(1.0);
			}
		};
		myZoom1.setEnabled(false);

		// QocAction stores the keystroke as the accelerator; the last argument, true, binds Ctrl+W
		// to key release rather than key press.
		myFitToView = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				// Measures the bounds of all root cells. The result is null when the graph is
				// empty, and then the zoom is left unchanged.
				Rectangle2D bounds =
					myCurrentDesktop.getQocGraph().getCellBounds(myCurrentDesktop.getQocGraph().getRoots());
				if (bounds != null) {
					Dimension size = myCurrentDesktop.getJSize();

					// The far corner of the content (x plus width, y plus height) is fitted to the
					// viewport. For example, an 800 by 400 viewport with content ending at 1600 by
					// 400 gives scale1 0.5 and scale2 1.0.
					double scale1 = size.getWidth() / (bounds.getX() + bounds.getWidth());
					double scale2 = size.getHeight() / (bounds.getY() + bounds.getHeight());
					// Taking the smaller ratio keeps both the right and the bottom edge visible;
					// in the example above the zoom becomes 0.5.
					myCurrentDesktop.zoom(Math.min(scale1, scale2));
				}
			}
		};
		myFitToView.setEnabled(false);

		myFind = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				// A new dialog is built on each call, bound to the graph that is current at that
				// moment.
				FindDialog findDialog = new FindDialog(myCurrentDesktop.getQocGraph());
				findDialog.show();
			}
		};
		myFind.setEnabled(false);

		myCut = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				// Cut changes the document, so read-only desktops are refused. Copy below has no
				// such check and works on any desktop.
				if (myCurrentDesktop.isEditable()) {
					// The Swing clipboard actions act on the component that is the event's source.
					// A fresh event whose source is the current graph therefore sends the cut to
					// that graph, whichever button or menu item fired.
					TransferHandler.getCutAction().actionPerformed(
						new ActionEvent(myCurrentDesktop.getQocGraph(), evt.getID(), evt.getActionCommand()));
					// Records where the data came from and marks the buffer as filled, then
					// refreshPaste enables both paste actions.
					startingDesktop = myCurrentDesktop;
					isBufferEmpty = false;
					refreshPaste();
				}
			}
		};
		myCut.setEnabled(false);

		myCopy = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {

				// Same redirection as for cut: the copy runs on the current graph because it is
				// the new event's source.
				TransferHandler.getCopyAction().actionPerformed(
					new ActionEvent(myCurrentDesktop.getQocGraph(), evt.getID(), evt.getActionCommand()));
				// Copying also records the source desktop, so a paste into another frame takes the
				// cross-desktop branch.
				startingDesktop = myCurrentDesktop;
				isBufferEmpty = false;
				refreshPaste();
			}
		};
		myCopy.setEnabled(false);

		myPaste = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				if (myCurrentDesktop.isEditable()) {
					// Nothing happens until a cut or copy has recorded a source desktop.
					if ((startingDesktop != null) && (myCurrentDesktop != null)) {
						// Pasting into the source desktop is a plain paste. Any other desktop gets
						// a paste with both the special and the different-desktop flags set on its
						// QocTransferHandler, so a cross-desktop Ctrl+V always goes through the
						// special path.
						if (startingDesktop.equals(myCurrentDesktop)) {
							TransferHandler.getPasteAction().actionPerformed(
								new ActionEvent(myCurrentDesktop.getQocGraph(), evt.getID(), evt.getActionCommand()));
						} else {
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setSpecial(true);
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setDifferentDesktop(true);
							// The flags are cleared right after the paste, so later pastes through
							// the same handler start from the default state again.
							TransferHandler.getPasteAction().actionPerformed(
								new ActionEvent(myCurrentDesktop.getQocGraph(), evt.getID(), evt.getActionCommand()));
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setDifferentDesktop(false);
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setSpecial(false);
						}
					}
				}
			}
		};
		myPaste.setEnabled(false);

		// Ctrl+B. Within the source desktop only the special flag is set; in another desktop the
		// different-desktop flag is set as well. Both are reset after the paste, in reverse order.
		mySpecialPaste = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				if (myCurrentDesktop.isEditable()) {
					if ((startingDesktop != null) && (myCurrentDesktop != null)) {

						if (startingDesktop.equals(myCurrentDesktop)) {
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setSpecial(true);
							// The special flag is raised only for the length of this paste call.
							TransferHandler.getPasteAction().actionPerformed(
								new ActionEvent(myCurrentDesktop.getQocGraph(), evt.getID(), evt.getActionCommand()));
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setSpecial(false);
						} else {
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setDifferentDesktop(true);
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setSpecial(true);
							TransferHandler.getPasteAction().actionPerformed(
								new ActionEvent(myCurrentDesktop.getQocGraph(), evt.getID(), evt.getActionCommand()));
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setSpecial(false);
							((QocGraphUI.QocTransferHandler) myCurrentDesktop.getQocGraph().getTransferHandler())
								.setDifferentDesktop(false);
						}
					}
				}
			}
		};
		mySpecialPaste.setEnabled(false);

		myDelete = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true)) {
			public void actionPerformed(ActionEvent evt) {
				if (myCurrentDesktop.isEditable()) {
					// The selection is expanded to all descendants, so removing a group or a
					// vertex also removes its children and ports in one model edit.
					Object[] cells = myCurrentDesktop.getQocGraph().getSelectionCells();
					cells = myCurrentDesktop.getQocGraph().getDescendants(cells);
					// The selection is cleared before the removal, so it no longer holds cells
					// that are about to leave the model.
					myCurrentDesktop.getQocGraph().clearSelection();
					myCurrentDesktop.getQocGraph().getModel().remove(cells);
				}
			}
		};
		myDelete.setEnabled(false);

		myNew = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				// freshName gives new0.xml, new1.xml and so on for each window session.
				QocDesktop tmp = new QocDesktop(freshName());
				tmp.setVisible(true);
				jDesktopPane1.add(tmp);
				// Selecting or maximizing an internal frame can be vetoed with an exception. It is
				// printed, and the frame stays in the pane.
				try {
					tmp.setSelected(true);
					tmp.setMaximum(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The new frame has to be the pane's selected frame before changeStatus, because
				// changeStatus takes myCurrentDesktop from getSelectedFrame.
				jDesktopPane1.setSelectedFrame(tmp);
				tmp.moveToFront();
				changeStatus(true);
			}
		};
		myNew.setEnabled(true);

		myNewSession = new AbstractAction("") {
			public void actionPerformed(ActionEvent evt) {
				// A session can only be added when the editable model has at least one maker;
				// otherwise an error dialog names the refused command.
				if (isOneMakerAtLeast()) {
					sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The new session starts as a clone of the editable model, gets a session id
					// made of "s" plus the id the repository generates, and is stamped with the
					// current time.
					QocModel qm = (QocModel) myCurrentDesktop.getQocModelRepository().getEditableQocModel().clone();
					qm.setSessionId(
						"s" + myCurrentDesktop.getQocModelRepository().generateSessionId());
					GregorianCalendar gc = new GregorianCalendar();
					Date d = gc.getTime();
					qm.setDate(d);
					myCurrentDesktop.getQocModelRepository().addQocModel(qm);
					// The clone's own undo manager is registered as its edit listener, so edits
					// made in the new session can be undone.
					qm.addUndoableEditListener(qm.getUndoManager());
					myCurrentDesktop.updateModelList();
					// After the clone has been added, whatever getEditableQocModel now returns is
					// marked unsaved, so the title shows the star and Save becomes enabled.
					myCurrentDesktop.getQocModelRepository().getEditableQocModel().setSaved(false);
					sharedInstance.setCursor(Cursor.getDefaultCursor());
				} else
					warningMessage("New session");
			}
		};
		myNewSession.setEnabled(false);

		myBranchSession = new AbstractAction("") {
			public void actionPerformed(ActionEvent evt) {
				if (isOneMakerAtLeast()) {
					sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Unlike New Session, this clones the model shown in the current graph rather
					// than the repository's editable model, and puts it in a brand new desktop.
					QocModel qm = (QocModel) (((QocModel) (myCurrentDesktop.getQocGraph().getModel())).clone());
					QocDesktop tmp = new QocDesktop(freshName());
					tmp.setVisible(true);
					jDesktopPane1.add(tmp);
					try {
						tmp.setSelected(true);
						tmp.setMaximum(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					jDesktopPane1.setSelectedFrame(tmp);
					tmp.moveToFront();
					// The session id comes from the new desktop's repository, not from the
					// repository the clone was taken from.
					qm.setSessionId(
						"s" + tmp.getQocModelRepository().generateSessionId());
					GregorianCalendar gc = new GregorianCalendar();
					Date d = gc.getTime();
					qm.setDate(d);
					// The clone is added before postInit and updateModelList, so both see it in
					// the new repository, which also takes the authors its members point at.
					tmp.getQocModelRepository().getAuthorList().addAll(qm.getRepository().getAuthorList());
					tmp.getQocModelRepository().addQocModel(qm);
					qm.addUndoableEditListener(qm.getUndoManager());
					// postInit runs only after the clone and its authors are in the repository,
					// and before the model list is refreshed.
					tmp.getQocModelRepository().postInit(QocDesktop.CONTINUE);
					tmp.updateModelList();
					// The new frame was made the selected frame above, so changeStatus switches
					// every control to it.
					changeStatus(true);
					sharedInstance.setCursor(Cursor.getDefaultCursor());
				} else
					warningMessage("New file from session");
			}
		};
		myBranchSession.setEnabled(false);

		myUndo = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				try {
					// Undo can throw when there is nothing to undo. The exception is printed, and
					// the finally block still runs.
					myCurrentDesktop.getQocModelRepository().getEditableQocModel().getUndoManager().undo();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Runs whether or not the undo succeeded, so the undo and redo actions reflect
					// canUndo and canRedo after every attempt.
					refreshUndo();
				}
			}
		};
		myUndo.setEnabled(false);

		myRedo = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				try {
					myCurrentDesktop.getQocModelRepository().getEditableQocModel().getUndoManager().redo();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Same as for undo: the button states are refreshed from the undo manager even
					// when redo fails.
					refreshUndo();
				}
			}
		};
		myRedo.setEnabled(false);

		myOpen = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				JFileChooser fc = new JFileChooser();
				// The chooser is limited by XMLFilter, and only an approved choice goes on to
				// buildNewDesktop, with the wait cursor shown while the file is loaded.
				fc.setFileFilter(new XMLFilter());
				int returnVal = fc.showOpenDialog(DorviNix.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					System.out.println("Selected file picked up");
					DorviNix.sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					buildNewDesktop(file);
					System.out.println("file parsed");
					DorviNix.sharedInstance.setCursor(Cursor.getDefaultCursor());
				} else {
					System.out.println("Open command cancelled by user");
				}
			}
		};
		myOpen.setEnabled(true);

		mySave = new QocAction("", KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, true)) {
			public void actionPerformed(ActionEvent evt) {
				// A document that has never been saved has no file, so Save falls back to Save As,
				// which asks for one.
				if (myCurrentDesktop.getQocModelRepository().getFile() == null)
					DorviNix.mySaveAs.actionPerformed(evt);
				else if (isOneMakerAtLeast()) {
					DorviNix.sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					saveCurrentDesktop(myCurrentDesktop.getQocModelRepository().getFile());
					DorviNix.sharedInstance.setCursor(Cursor.getDefaultCursor());
				} else
					warningMessage("Save");
			}
		};
		mySave.setEnabled(false);

		mySaveAs = new QocAction("", null) {
			public void actionPerformed(ActionEvent evt) {
				// Save As also requires at least one maker, checked here instead of through
				// isOneMakerAtLeast.
				if (myCurrentDesktop.getQocModelRepository().getEditableQocModel().getMaker().size() > 0) {

					JFileChooser fc = new JFileChooser();
					// The chooser starts on the current file, or, for a document never saved, on a
					// file named after the repository, for example new0.xml.
					if (myCurrentDesktop.getQocModelRepository().getFile() != null)
						fc.setSelectedFile(myCurrentDesktop.getQocModelRepository().getFile());
					else
						fc.setSelectedFile(new File(myCurrentDesktop.getQocModelRepository().getName()));
					fc.setFileFilter(new XMLFilter());
					int returnVal = fc.showSaveDialog(DorviNix.sharedInstance);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						DorviNix.sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						saveCurrentDesktop(file);
						DorviNix.sharedInstance.setCursor(Cursor.getDefaultCursor());
						// After writing, the repository takes the new name and file, so a later
						// Save writes there without asking, and the model is marked saved.
						DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().setName(
							file.getName());
						DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().setFile(file);

						DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().getEditableQocModel()
							.setSaved(true);
					} else {
						System.out.println("Open command cancelled by user");
					}
				} else
					warningMessage("Save");
			}
		};
		mySaveAs.setEnabled(false);

		// The actions are created before initComponents, because the buttons and menu items bind
		// to them there. The actions are static, so a second DorviNix would replace them for both
		// windows.
		initComponents();
		// Fires New once, so the window opens with one empty document already selected. The null
		// event is accepted because the New action never reads it.
		this.myNew.actionPerformed(null);
	}

	/**
	 * Refreshes the window and frame titles from the saved flag. An unsaved document named
	 * new0.xml shows "new0.xml *" on its frame, and Save is enabled only in that case.
	 */
	public void refreshSave() {
		if (myCurrentDesktop != null) {
			if (myCurrentDesktop.getQocModelRepository().getEditableQocModel().isSaved()) {
				myCurrentDesktop.setTitle(myCurrentDesktop.getQocModelRepository().getName());
				this.setTitle("DREAM" + " - " + myCurrentDesktop.getQocModelRepository().getName());
				this.mySave.setEnabled(false);
			} else {
				myCurrentDesktop.setTitle(myCurrentDesktop.getQocModelRepository().getName() + " *");
				this.setTitle("DREAM" + " - " + myCurrentDesktop.getQocModelRepository().getName() + " *");
				this.mySave.setEnabled(true);
			}
		} else
			this.setTitle("DREAM");

	}

	/**
	 * The argument is overwritten: it becomes true when the pane has a selected frame and false
	 * otherwise, so every call gives the same result for the same pane state.
	 */
	public void changeStatus(boolean enabled) {
		myCurrentDesktop = (QocDesktop) jDesktopPane1.getSelectedFrame();
		if (myCurrentDesktop != null) {
			this.setTitle("DREAM" + " - " + myCurrentDesktop.getTitle());
			enabled = true;
		} else {
			this.setTitle("DREAM" + " ");
			enabled = false;
		}

		// These menu items have no Action, so they are enabled here one by one.
		saveAllMenu.setEnabled(enabled);

		exportMenu.setEnabled(enabled);
		exportHtmlMenu.setEnabled(enabled);

		questionToggleButton.setEnabled(enabled);
		optionToggleButton.setEnabled(enabled);
		criteriaToggleButton.setEnabled(enabled);
		factorToggleButton.setEnabled(enabled);
		linkToggleButton.setEnabled(enabled);
		argumentToggleButton.setEnabled(enabled);
		scenarioToggleButton.setEnabled(enabled);
		taskmodelToggleButton.setEnabled(enabled);
		lockToggleButton.setEnabled(enabled);
		requirementToggleButton.setEnabled(enabled);

		// Undo and redo are first set to the common state, then narrowed by refreshUndo to what
		// the undo manager allows. Reversing the two steps would leave them enabled even with
		// nothing to undo.
		myUndo.setEnabled(enabled);
		myRedo.setEnabled(enabled);
		if (myCurrentDesktop != null)
			refreshUndo();

		bifocalToggleButton.setEnabled(enabled);
		cloneToggleButton.setEnabled(enabled);

		// Same pattern for the clipboard: both paste actions are enabled here and then disabled
		// again by refreshPaste while nothing has been cut or copied.
		myCut.setEnabled(enabled);
		myCopy.setEnabled(enabled);
		myPaste.setEnabled(enabled);
		mySpecialPaste.setEnabled(enabled);
		myDelete.setEnabled(enabled);
		if (myCurrentDesktop != null)
			refreshPaste();
		myFind.setEnabled(enabled);
		myZoom1.setEnabled(enabled);
		myZoomOut.setEnabled(enabled);
		myZoomIn.setEnabled(enabled);

		// Save and Save As follow the common state first, then refreshSave disables Save for a
		// document that is already saved and updates both titles.
		mySave.setEnabled(enabled);
		mySaveAs.setEnabled(enabled);
		if (myCurrentDesktop != null)
			refreshSave();

		myFitToView.setEnabled(enabled);

		// The cursor tool button is not in this list, so it stays usable with no desktop open.
		printMenu.setEnabled(enabled);
		myNewSession.setEnabled(enabled);
		myBranchSession.setEnabled(enabled);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		// Creates every widget first, then configures and places them. The actions must already
		// exist, because most buttons and menu items take their action here.
		customToolBarGroup = new ButtonGroup();
		editionGroup = new ButtonGroup();
		jDesktopPane1 = new JDesktopPane();
		jPanel1 = new JPanel();
		jToolBar2 = new JToolBar();
		newButton = new JButton();
		openButton = new JButton();
		saveButton = new JButton();
		jToolBar1 = new JToolBar();
		cutButton = new JButton();
		copyButton = new JButton();
		pasteButton = new JButton();
		specialPasteButton = new JButton();
		deleteButton = new JButton();
		undoButton = new JButton();
		redoButton = new JButton();
		jToolBar3 = new JToolBar();
		zoomInButton = new JButton();
		zoomOutButton = new JButton();
		fitToViewButton = new JButton();
		jToolBar4 = new JToolBar();
		lockToggleButton = new JToggleButton();
		requirementToggleButton = new JToggleButton();
		questionToggleButton = new JToggleButton();
		optionToggleButton = new JToggleButton();
		criteriaToggleButton = new JToggleButton();
		factorToggleButton = new JToggleButton();
		argumentToggleButton = new JToggleButton();
		taskmodelToggleButton = new JToggleButton();
		scenarioToggleButton = new JToggleButton();
		linkToggleButton = new JToggleButton();
		cursorToggleButton = new JToggleButton();
		jToolBar5 = new JToolBar();
		cloneToggleButton = new JToggleButton();
		bifocalToggleButton = new JToggleButton();
		jMenuBar1 = new JMenuBar();
		fileMenu = new JMenu();
		newMenu = new JMenuItem();
		openMenu = new JMenuItem();
		newSession = new JMenuItem();
		branch = new JMenuItem();
		jSeparator1 = new JSeparator();
		saveMenu = new JMenuItem();
		saveAsMenu = new JMenuItem();
		saveAllMenu = new JMenuItem();
		jSeparator2 = new JSeparator();
		exportMenu = new JMenuItem();
		exportHtmlMenu = new JMenuItem();
		jSeparator5 = new JSeparator();
		printMenu = new JMenuItem();
		jSeparator6 = new JSeparator();
		exitMenu = new JMenuItem();
		editMenu = new JMenu();
		undoMenu = new JMenuItem();
		redoMenu = new JMenuItem();
		jSeparator4 = new JSeparator();
		cutMenu = new JMenuItem();
		copyMenu = new JMenuItem();
		pasteMenu = new JMenuItem();
		pasteSpecialMenu = new JMenuItem();
		deleteMenu = new JMenuItem();
		jSeparator3 = new JSeparator();
		findMenu = new JMenuItem();
		toolMenu = new JMenu();
		zoom1Menu = new JMenuItem();
		zoomInMenu = new JMenuItem();
		zoomOutMenu = new JMenuItem();
		jSeparator7 = new JSeparator();
		fitToViewMenu = new JMenuItem();
		helpMenu = new JMenu();
		linkWebItem = new JMenuItem();
		aboutMenu = new JMenuItem();

		setTitle("DREAM");
		// Together with DO_NOTHING_ON_CLOSE, this sends the close box through myExit.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		getContentPane().add(jDesktopPane1, BorderLayout.CENTER);

		jPanel1.setLayout(new BorderLayout());

		jToolBar2.setRollover(true);
		jToolBar2.setName("Toolbar");
		// setAction copies the action's properties onto the button. The icon and tooltip are set
		// afterwards, since the actions carry an empty name and no icon.
		newButton.setAction(myNew);
		newButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
		newButton.setToolTipText("New ... (Ctrl+N)");
		jToolBar2.add(newButton);

		openButton.setAction(myOpen);
		openButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif")));
		openButton.setToolTipText("Open file ... (Ctrl+O)");
		jToolBar2.add(openButton);

		saveButton.setAction(mySave);
		saveButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
		saveButton.setToolTipText("Save (Ctrl+S)");
		// A button follows its action's enabled property from then on, so this call only holds
		// until the action next changes state.
		saveButton.setEnabled(false);
		jToolBar2.add(saveButton);

		jToolBar1.setRollover(true);
		jToolBar1.setName("Edit");
		cutButton.setAction(myCut);
		cutButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Cut16.gif")));
		cutButton.setToolTipText("Cut (Ctrl+X)");
		cutButton.setEnabled(false);
		jToolBar1.add(cutButton);

		copyButton.setAction(myCopy);
		copyButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Copy16.gif")));
		copyButton.setToolTipText("Copy (Ctrl+C)");
		copyButton.setEnabled(false);
		jToolBar1.add(copyButton);

		pasteButton.setAction(myPaste);
		pasteButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Paste16.gif")));
		pasteButton.setToolTipText("Paste (Ctrl+V)");
		pasteButton.setEnabled(false);
		jToolBar1.add(pasteButton);

		specialPasteButton.setAction(mySpecialPaste);
		specialPasteButton.setIcon(new ImageIcon(getClass().getResource("/PasteSpecial16.gif")));
		specialPasteButton.setToolTipText("Special Paste (Ctrl+B)");
		specialPasteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				specialPasteButtonActionPerformed(evt);
			}
		});

		jToolBar1.add(specialPasteButton);

		deleteButton.setAction(myDelete);
		deleteButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif")));
		deleteButton.setToolTipText("Delete (Suppr)");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		jToolBar1.add(deleteButton);

		undoButton.setAction(myUndo);
		undoButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Undo16.gif")));
		undoButton.setToolTipText("Undo (Ctrl+Z)");
		undoButton.setEnabled(false);
		undoButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				undoButtonActionPerformed(evt);
			}
		});

		jToolBar1.add(undoButton);

		redoButton.setAction(myRedo);
		redoButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Redo16.gif")));
		redoButton.setToolTipText("Redo (Ctrl+Y)");
		redoButton.setEnabled(false);
		redoButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				redoButtonActionPerformed(evt);
			}
		});

		jToolBar1.add(redoButton);

		jToolBar2.add(jToolBar1);

		jToolBar3.setRollover(true);
		jToolBar3.setName("Zoom");
		zoomInButton.setAction(myZoomIn);
		zoomInButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ZoomIn16.gif")));
		zoomInButton.setToolTipText("Zoom In");
		zoomInButton.setFocusPainted(false);
		jToolBar3.add(zoomInButton);

		zoomOutButton.setAction(myZoomOut);
		zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ZoomOut16.gif")));
		zoomOutButton.setToolTipText("Zoom Out");
		zoomOutButton.setEnabled(false);
		jToolBar3.add(zoomOutButton);

		fitToViewButton.setAction(myFitToView);
		fitToViewButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Zoom16.gif")));
		fitToViewButton.setToolTipText("Fit To View (Ctrl+W)");
		fitToViewButton.setEnabled(false);
		jToolBar3.add(fitToViewButton);

		jToolBar2.add(jToolBar3);

		jToolBar4.setRollover(true);
		jToolBar4.setName("Create");
		// The lock toggle is not in editionGroup, so it can stay pressed alongside any creation
		// tool; its selected icon shows the locked state.
		lockToggleButton.setIcon(new ImageIcon(getClass().getResource("/Unlock16.gif")));
		lockToggleButton.setToolTipText("Lock / Unlock");
		lockToggleButton.setSelectedIcon(new ImageIcon(getClass().getResource("/Lock16.gif")));
		lockToggleButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				lockToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(lockToggleButton);

		// editionGroup makes the creation tools and the cursor mutually exclusive. Swing deselects
		// the previous button before the new one reports SELECTED, so the handlers, which ignore
		// the state change, leave the newly chosen tool's interactor on every desktop.
		editionGroup.add(requirementToggleButton);
		requirementToggleButton.setIcon(new ImageIcon(getClass().getResource("/requirement16.gif")));
		requirementToggleButton.setToolTipText("New Requirement");
		requirementToggleButton.setEnabled(false);
		requirementToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				requirementToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(requirementToggleButton);

		editionGroup.add(questionToggleButton);
		questionToggleButton.setIcon(new ImageIcon(getClass().getResource("/question16.gif")));
		questionToggleButton.setToolTipText("New Question");
		questionToggleButton.setEnabled(false);
		questionToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				questionToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(questionToggleButton);

		editionGroup.add(optionToggleButton);
		optionToggleButton.setIcon(new ImageIcon(getClass().getResource("/option16.gif")));
		optionToggleButton.setToolTipText("New Option");
		optionToggleButton.setEnabled(false);
		optionToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				optionToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(optionToggleButton);

		editionGroup.add(criteriaToggleButton);
		criteriaToggleButton.setIcon(new ImageIcon(getClass().getResource("/criteria16.gif")));
		criteriaToggleButton.setToolTipText("New Criterion");
		criteriaToggleButton.setEnabled(false);
		criteriaToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				criteriaToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(criteriaToggleButton);

		editionGroup.add(factorToggleButton);
		factorToggleButton.setIcon(new ImageIcon(getClass().getResource("/factor16.gif")));
		factorToggleButton.setToolTipText("New Factor");
		factorToggleButton.setEnabled(false);
		factorToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				factorToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(factorToggleButton);

		editionGroup.add(argumentToggleButton);
		argumentToggleButton.setIcon(new ImageIcon(getClass().getResource("/argument16.gif")));
		argumentToggleButton.setToolTipText("New Argument");
		argumentToggleButton.setEnabled(false);
		argumentToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				argumentToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(argumentToggleButton);

		editionGroup.add(taskmodelToggleButton);
		taskmodelToggleButton.setIcon(new ImageIcon(getClass().getResource("/taskmodel16.gif")));
		taskmodelToggleButton.setToolTipText("New Task Model");
		taskmodelToggleButton.setEnabled(false);
		taskmodelToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				taskmodelToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(taskmodelToggleButton);

		editionGroup.add(scenarioToggleButton);
		scenarioToggleButton.setIcon(new ImageIcon(getClass().getResource("/scenario16.gif")));
		scenarioToggleButton.setToolTipText("New Scenario");
		scenarioToggleButton.setEnabled(false);
		scenarioToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				scenarioToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(scenarioToggleButton);

		editionGroup.add(linkToggleButton);
		linkToggleButton.setIcon(new ImageIcon(getClass().getResource("/link16.gif")));
		linkToggleButton.setToolTipText("New Link");
		linkToggleButton.setEnabled(false);
		linkToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				linkToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(linkToggleButton);

		// The cursor button belongs to the same group, so choosing it releases any creation tool
		// and sets the interactor to NONE.
		editionGroup.add(cursorToggleButton);
		cursorToggleButton.setIcon(new ImageIcon(getClass().getResource("/Select.gif")));
		cursorToggleButton.setToolTipText("Cursor");
		cursorToggleButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				cursorToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar4.add(cursorToggleButton);

		jToolBar2.add(jToolBar4);

		jToolBar5.setName("Visualisation");
		// The button swaps icons when selected; its handler toggles clone display on the current
		// desktop only.
		cloneToggleButton.setIcon(new ImageIcon(getClass().getResource("/showClone16.gif")));
		cloneToggleButton.setToolTipText("Show/Hide relations between clones");
		cloneToggleButton.setSelectedIcon(new ImageIcon(getClass().getResource("/unshowClone16.gif")));
		cloneToggleButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				cloneToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar5.add(cloneToggleButton);

		bifocalToggleButton.setIcon(new ImageIcon(getClass().getResource("/bifocal16.gif")));
		bifocalToggleButton.setToolTipText("Show/Hide bifocal visualisation");
		// Not focusable, so clicking it leaves keyboard focus on the graph.
		bifocalToggleButton.setFocusable(false);
		bifocalToggleButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				bifocalToggleButtonItemStateChanged(evt);
			}
		});

		jToolBar5.add(bifocalToggleButton);

		jToolBar2.add(jToolBar5);

		jPanel1.add(jToolBar2, BorderLayout.NORTH);

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		fileMenu.setMnemonic('F');
		fileMenu.setText("File");
		newMenu.setAction(myNew);

		newMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
		newMenu.setMnemonic('N');
		newMenu.setText("New");
		fileMenu.add(newMenu);

		openMenu.setAction(myOpen);

		openMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif")));
		openMenu.setMnemonic('O');
		openMenu.setText("Open File ...");
		fileMenu.add(openMenu);

		// The menu item takes the action's behaviour; the extra listener added below calls a
		// handler with an empty body.
		newSession.setAction(myNewSession);

		newSession.setIcon(new ImageIcon(getClass().getResource("/blank16.gif")));
		newSession.setMnemonic('w');
		newSession.setText("New Session");
		newSession.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newSessionActionPerformed(evt);
			}
		});

		fileMenu.add(newSession);

		branch.setAction(myBranchSession);

		branch.setIcon(new ImageIcon(getClass().getResource("/blank16.gif")));
		branch.setMnemonic('F');
		branch.setText("New File From Current Session");
		fileMenu.add(branch);

		fileMenu.add(jSeparator1);

		saveMenu.setAction(mySave);

		saveMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
		saveMenu.setMnemonic('S');
		saveMenu.setText("Save");
		saveMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveMenuActionPerformed(evt);
			}
		});

		fileMenu.add(saveMenu);

		saveAsMenu.setAction(mySaveAs);

		saveAsMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
		saveAsMenu.setMnemonic('v');
		saveAsMenu.setText("Save As ...");
		saveAsMenu.setEnabled(false);
		saveAsMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveAsMenuActionPerformed(evt);
			}
		});

		fileMenu.add(saveAsMenu);

		saveAllMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAll16.gif")));
		saveAllMenu.setMnemonic('a');
		saveAllMenu.setText("Save All");
		saveAllMenu.setEnabled(false);
		saveAllMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveAllMenuActionPerformed(evt);
			}
		});

		fileMenu.add(saveAllMenu);

		fileMenu.add(jSeparator2);

		exportMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Export16.gif")));
		exportMenu.setMnemonic('x');
		exportMenu.setText("Export As ...");
		exportMenu.setEnabled(false);
		exportMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportMenuActionPerformed(evt);
			}
		});

		fileMenu.add(exportMenu);

		exportHtmlMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Export16.gif")));
		exportHtmlMenu.setMnemonic('H');
		exportHtmlMenu.setText("Export As HTML ...");
		exportHtmlMenu.setToolTipText("Convert diagram into file text");
		exportHtmlMenu.setEnabled(false);
		exportHtmlMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportHtmlMenuActionPerformed(evt);
			}
		});

		fileMenu.add(exportHtmlMenu);

		fileMenu.add(jSeparator5);

		// Print, Export, Save All and Exit have no Action, so their accelerators and listeners are
		// set on the menu items themselves.
		printMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		printMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
		printMenu.setMnemonic('P');
		printMenu.setText("Print ...");
		printMenu.setEnabled(false);
		printMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printMenuActionPerformed(evt);
			}
		});

		fileMenu.add(printMenu);

		fileMenu.add(jSeparator6);

		// Alt+F4 goes through myExit, so unsaved documents are checked just as with the close box.
		exitMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
		exitMenu.setIcon(new ImageIcon(getClass().getResource("/blank16.gif")));
		exitMenu.setMnemonic('x');
		exitMenu.setText("Exit");
		exitMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exitMenuActionPerformed(evt);
			}
		});

		fileMenu.add(exitMenu);

		jMenuBar1.add(fileMenu);

		editMenu.setMnemonic('E');
		editMenu.setText("Edit");
		editMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editMenuActionPerformed(evt);
			}
		});

		undoMenu.setAction(myUndo);

		undoMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Undo16.gif")));
		undoMenu.setMnemonic('U');
		undoMenu.setText("Undo");
		editMenu.add(undoMenu);

		redoMenu.setAction(myRedo);

		redoMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Redo16.gif")));
		redoMenu.setMnemonic('R');
		redoMenu.setText("Redo");
		editMenu.add(redoMenu);

		editMenu.add(jSeparator4);

		cutMenu.setAction(myCut);

		cutMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Cut16.gif")));
		cutMenu.setMnemonic('t');
		cutMenu.setText("Cut");
		cutMenu.setEnabled(false);
		editMenu.add(cutMenu);

		copyMenu.setAction(myCopy);

		copyMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Copy16.gif")));
		copyMenu.setMnemonic('C');
		copyMenu.setText("Copy");
		copyMenu.setEnabled(false);
		editMenu.add(copyMenu);

		pasteMenu.setAction(myPaste);

		pasteMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Paste16.gif")));
		pasteMenu.setMnemonic('P');
		pasteMenu.setText("Paste");
		pasteMenu.setEnabled(false);
		editMenu.add(pasteMenu);

		pasteSpecialMenu.setAction(mySpecialPaste);
		pasteSpecialMenu.setIcon(new ImageIcon(getClass().getResource("/PasteSpecial16.gif")));
		pasteSpecialMenu.setMnemonic('S');
		pasteSpecialMenu.setText("Special Paste");
		editMenu.add(pasteSpecialMenu);

		deleteMenu.setAction(myDelete);

		deleteMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif")));
		deleteMenu.setMnemonic('D');
		deleteMenu.setText("Delete");
		deleteMenu.setEnabled(false);
		editMenu.add(deleteMenu);

		editMenu.add(jSeparator3);

		findMenu.setAction(myFind);

		findMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Find16.gif")));
		findMenu.setMnemonic('F');
		findMenu.setText("Find...");
		findMenu.setToolTipText("Find text into diagram");
		editMenu.add(findMenu);

		jMenuBar1.add(editMenu);

		toolMenu.setMnemonic('T');
		toolMenu.setText("Tools");
		zoom1Menu.setAction(myZoom1);

		zoom1Menu.setIcon(new ImageIcon(getClass().getResource("/blank16.gif")));
		zoom1Menu.setMnemonic('1');
		zoom1Menu.setText("Zoom 1:1");
		zoom1Menu.setEnabled(false);
		zoom1Menu.setName("zoom1");
		toolMenu.add(zoom1Menu);

		zoomInMenu.setAction(myZoomIn);

		zoomInMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ZoomIn16.gif")));
		zoomInMenu.setMnemonic('I');
		zoomInMenu.setText("Zoom In");
		toolMenu.add(zoomInMenu);

		zoomOutMenu.setAction(myZoomOut);

		zoomOutMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ZoomOut16.gif")));
		zoomOutMenu.setMnemonic('O');
		zoomOutMenu.setText("Zoom Out");
		zoomOutMenu.setEnabled(false);
		toolMenu.add(zoomOutMenu);

		toolMenu.add(jSeparator7);

		fitToViewMenu.setAction(myFitToView);

		fitToViewMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Zoom16.gif")));
		fitToViewMenu.setMnemonic('F');
		fitToViewMenu.setText("Fit To View");
		fitToViewMenu.setEnabled(false);
		toolMenu.add(fitToViewMenu);

		jMenuBar1.add(toolMenu);

		helpMenu.setMnemonic('H');
		helpMenu.setText("Help");
		linkWebItem.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/development/WebComponent16.gif")));
		linkWebItem.setMnemonic('D');
		linkWebItem.setText("DREAM's home page");
		linkWebItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				linkWebItemActionPerformed(evt);
			}
		});

		helpMenu.add(linkWebItem);

		aboutMenu.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/About16.gif")));
		aboutMenu.setMnemonic('A');
		aboutMenu.setText("About");
		aboutMenu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aboutMenuActionPerformed(evt);
			}
		});

		helpMenu.add(aboutMenu);

		jMenuBar1.add(helpMenu);

		setJMenuBar(jMenuBar1);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres an 807 by 422 window. On a 1920 by 1080 screen, integer division gives x 556 and
		// y 329. main later maximizes the window anyway.
		setBounds((screenSize.width - 807) / 2, (screenSize.height - 422) / 2, 807, 422);
	}

	private void editMenuActionPerformed(ActionEvent evt) {
	}

	/**
	 * Opens the home page through an external shell command; any failure is swallowed, so nothing
	 * happens when the command is not available.
	 */
	private void linkWebItemActionPerformed(ActionEvent evt) {
		try {
			Runtime.getRuntime().exec(
				"rundll32 url.dll,FileProtocolHandler " + "http://www.lab.example/dorvinix/");
		} catch (Exception e) {
		}
	}

	private void aboutMenuActionPerformed(ActionEvent evt) {
		Object[] options = { "OK" };
		// A single OK button is offered, so the dialog only informs and its result is ignored.
		JOptionPane.showOptionDialog(
			this,
			"DREAM "
					+ "Design Rationale Environment for Argumentation and Modelling"
					+ "\n(C) Copyright 2010 by Example Lab"
					+ "\nDeveloppers: Alice Dupont, Bruno Martin, Claire Petit"
					+ "\nhttp://www.lab.example/",
			"About DREAM",
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.INFORMATION_MESSAGE,
			null,
			options,
			options[0]);
	}

	/**
	 * Selecting the toggle builds the bifocal view of the current desktop, and deselecting it
	 * tears the view down; a deselect also arrives when other code calls setSelected(false).
	 */
	private void bifocalToggleButtonItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			// An empty diagram never gets a bifocal view: the toggle is released and a warning is
			// shown.
			if (((QocModel) myCurrentDesktop.getQocGraph().getModel()).isThereOneCellAtLeast()) {
				if (((QocModel) myCurrentDesktop.getQocGraph().getModel()).isSeveralRoots()) {
					Object[] options = { "YES", "NO", "Cancel" };
					// The options are YES, NO and Cancel. Only index 0 equals YES_OPTION; NO (1),
					// Cancel (2) and a closed dialog (-1) all release the toggle.
					int res = JOptionPane.showOptionDialog(
						this,
						"There are several roots in your diagram.\nThis could disturb Bifocal visualisation.\nDo you want to continue?",
						"Bifocal visualisation",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						options,
						options[0]);
					// In the else branch, setSelected(false) fires this listener again with
					// DESELECTED. That call runs the teardown branch below only when the desktop
					// already shows a bifocal model.
					if (res == JOptionPane.YES_OPTION) {
						sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						myCurrentDesktop.refreshBifocal();
						sharedInstance.setCursor(Cursor.getDefaultCursor());
					} else
						bifocalToggleButton.setSelected(false);
				} else {
					// With a single root the view is built without asking.
					sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					myCurrentDesktop.refreshBifocal();
					sharedInstance.setCursor(Cursor.getDefaultCursor());
				}
			} else {
				bifocalToggleButton.setSelected(false);
				JOptionPane.showMessageDialog(
					this,
					"Your diagram contains no cells.\nBifocal visualisation will not be displayed.",
					"Empty diagram",
					JOptionPane.WARNING_MESSAGE);
			}
		} else {
			// Turning the view off first detaches the bifocal model from the main graph model so
			// it stops following edits. Then it empties the bifocal graph by removing all its
			// roots with their ports. A desktop whose view was never shown has nothing to detach.
			if (((QocModel) myCurrentDesktop.getQocGraph().getModel()).isThereOneCellAtLeast()
				&& myCurrentDesktop.getBifocal().getModel() instanceof QocBifocalModel) {
				sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				myCurrentDesktop.getQocGraph().getModel().removeGraphModelListener(
					(QocBifocalModel) myCurrentDesktop.getBifocal().getModel());
				// All roots of the bifocal model, with their descendants, are removed in one call,
				// leaving an empty bifocal graph.
				myCurrentDesktop.getBifocal().getModel().remove(DefaultGraphModel.getDescendants(
					myCurrentDesktop.getBifocal().getModel(), DefaultGraphModel.getRoots(myCurrentDesktop.getBifocal().getModel())).toArray());
				sharedInstance.setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * The handler does not read the toggle state: every change, on or off, calls setShowClone once
	 * on the current desktop's marquee handler.
	 */
	private void cloneToggleButtonItemStateChanged(ItemEvent evt) {
		sharedInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((QocMarqueeHandler) myCurrentDesktop.getQocGraph().getMarqueeHandler()).setShowClone();
		sharedInstance.setCursor(Cursor.getDefaultCursor());
	}

	private void saveMenuActionPerformed(ActionEvent evt) {
	}

	private void newSessionActionPerformed(ActionEvent evt) {
	}

	private void deleteButtonActionPerformed(ActionEvent evt) {
	}

	/**
	 * Reads the current desktop's handler before the lock changes. If it is locked while a
	 * creation tool is active, the cursor handler first resets every desktop to NONE; then setLock
	 * runs on every desktop's handler.
	 */
	private void lockToggleButtonItemStateChanged(ItemEvent evt) {
		QocMarqueeHandler qmh =
			((QocMarqueeHandler) myCurrentDesktop.getQocGraph().getMarqueeHandler());
		if (qmh.getLock() && (qmh.getInteractor() != QocMarqueeHandler.NONE))
			cursorToggleButtonItemStateChanged(evt);
		setAllDesktopLock();
	}

	private void specialPasteButtonActionPerformed(ActionEvent evt) {
	}

	/**
	 * With no current desktop nothing happens. Otherwise the export needs at least one maker, like
	 * Save, and the chooser is limited by HTMLFilter.
	 */
	private void exportHtmlMenuActionPerformed(ActionEvent evt) {
		if (myCurrentDesktop == null)
			return;
		if (myCurrentDesktop.getQocModelRepository().getEditableQocModel().getMaker().size() > 0) {
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new HTMLFilter());
			int returnVal = fc.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				exportCurrentDesktop(file);
			} else {
				System.out.println("Open command cancelled by user");
			}
		} else
			warningMessage("Export as HTML");
	}

	/**
	 * Each creation tool sets the same interactor on every open desktop, so switching frames keeps
	 * the chosen tool.
	 */
	private void scenarioToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.SCENARIO);
	}

	private void taskmodelToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.TASKMODEL);
	}

	private void argumentToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.ARGUMENT);
	}

	private void exitMenuActionPerformed(ActionEvent evt) {
		myExit();
	}

	/**
	 * mySave works on myCurrentDesktop, so each frame is made current in turn and brought to the
	 * front before Save runs; a frame without a file opens the Save As dialog.
	 */
	private void saveAllMenuActionPerformed(ActionEvent evt) {
		JInternalFrame[] allFrames = jDesktopPane1.getAllFrames();
		QocDesktop tmpDesktop = getMyCurrentDesktop();
		for (int i = 0; i < allFrames.length; i++) {
			if (allFrames[i] instanceof QocDesktop) {
				setMyCurrentDesktop((QocDesktop) allFrames[i]);
				myCurrentDesktop.toFront();
				mySave.actionPerformed(evt);
			}
		}
		// The desktop that was current before the loop is restored, so the user ends up where they
		// started.
		setMyCurrentDesktop(tmpDesktop);
		myCurrentDesktop.toFront();
	}

	/**
	 * Resets every desktop to NONE and releases the lock toggle, which in turn fires the lock
	 * handler.
	 */
	private void cursorToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.NONE);
		lockToggleButton.setSelected(false);
	}

	private void linkToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.LINK);
	}

	private void factorToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.FACTOR);
	}

	private void criteriaToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.CRITERIA);
	}

	private void optionToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.OPTION);
	}

	private void questionToggleButtonItemStateChanged(ItemEvent evt) {
		setAllDesktopInteractor(QocMarqueeHandler.QUESTION);
	}

	private void redoButtonActionPerformed(ActionEvent evt) {
	}

	private void undoButtonActionPerformed(ActionEvent evt) {
	}

	private void printMenuActionPerformed(ActionEvent evt) {
		// Printing is handled by the current desktop; the menu item is enabled only while one
		// exists.
		myCurrentDesktop.doPrint();
	}

	private void exportMenuActionPerformed(ActionEvent evt) {
		// FreeHEP's own type registry fails on Java 9 and later, so every image writer is added here.
		ExportDialog export = new ExportDialog("DREAM", false);
		// Every image writer registered with ImageIO, including those installed as service
		// providers, is offered as an export format.
		Iterator writers = IIORegistry.getDefaultInstance().getServiceProviders(ImageWriterSpi.class, true);
		while (writers.hasNext())
			export.addExportFileType(new ImageExportFileType((ImageWriterSpi) writers.next()));
		// The current graph is the component exported, with "export" as the default file name
		// offered.
		export.showExportDialog(this, "Export view as ...", myCurrentDesktop.getQocGraph(), "export");
	}

	private void saveAsMenuActionPerformed(ActionEvent evt) {
	}

	/** Exit the Application */
	private void exitForm(WindowEvent evt) {
		myExit();
	}

	private void requirementToggleButtonItemStateChanged(ItemEvent evt) {
		this.setAllDesktopInteractor(QocMarqueeHandler.REQUIREMENT);
	}

	/**
	 * Exits at once when every frame's editable model is saved. Otherwise only Yes in the
	 * confirmation dialog exits; No, closing the dialog or any other result returns to the editor.
	 */
	public void myExit() {

		JInternalFrame[] allFrames = jDesktopPane1.getAllFrames();
		boolean allSaved = true;
		for (int i = 0; i < allFrames.length; i++) {

			// Every internal frame is assumed to be a QocDesktop; the loop stops at the first
			// unsaved model.
			if (!(((QocDesktop) allFrames[i]).getQocModelRepository().getEditableQocModel().isSaved())) {
				allSaved = false;
				break;
			}
		}
		if (allSaved)
			System.exit(0);
		else {
			int res = JOptionPane.showConfirmDialog(sharedInstance, "Some files are not saved.\nDo you really want to exit ?", "Exit", JOptionPane.YES_NO_OPTION);
			switch (res) {
				case JOptionPane.CLOSED_OPTION :
					{
						return;
					}
				case JOptionPane.YES_OPTION :
					{
						System.exit(0);
						break;
					}
				case JOptionPane.NO_OPTION :
					{
						return;
					}
				default :
					{
						return;
					}
			}
		}
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// The constructor has already opened the first empty document; the window is maximized
		// before it is shown.
		DorviNix myApp = new DorviNix();
		myApp.setExtendedState(MAXIMIZED_BOTH);
		myApp.show();
	}

	public void buildNewDesktop(File file) {
		Object[] options = { "Yes", "No (continue)" };
		// The chosen index is passed on unchanged: 0 for Yes, 1 for No (continue), -1 when the
		// dialog is closed.
		int choice =
			JOptionPane.showOptionDialog(
				sharedInstance,
				"Do you want to start a new session ?",
				file.getName(),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		try {

			System.out.println("Before new QoCDesktop, k=:" + choice);
			// If opening or reading the file throws here, the error is printed and shown, and no new
			// frame is added.
			QocDesktop tmp = new QocDesktop(new FileInputStream(file), choice, file);
			System.out.println("After new QoCDesktop");
			tmp.setVisible(true);
			// A new session starts unsaved, so its title gets the star and Save is enabled;
			// continuing the file's own session counts as saved.
			if (choice == QocDesktop.START_NEW_SESSION)
				tmp.getQocModelRepository().getEditableQocModel().setSaved(false);
			else
				tmp.getQocModelRepository().getEditableQocModel().setSaved(true);
			jDesktopPane1.add(tmp);
			if (choice == QocDesktop.START_NEW_SESSION)
				tmp.setTitle(file.getName() + " *");
			else
				tmp.setTitle(file.getName());
			// Maximized after it has been added to the pane, then selected, so changeStatus below
			// switches every control to the new frame.
			tmp.setMaximum(true);
			jDesktopPane1.setSelectedFrame(tmp);
			tmp.moveToFront();
			changeStatus(true);
		} catch (Exception e) {
			e.printStackTrace();
			// A file that cannot be read leaves the pane unchanged apart from this error dialog.
			JOptionPane.showMessageDialog(sharedInstance, "The file " + file.getName() + " could not be read.",
				"Open", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Does nothing without a current desktop; otherwise the desktop writes its own HTML export.
	 */
	public void exportCurrentDesktop(File file) {
		if (myCurrentDesktop == null)
			return;
		myCurrentDesktop.exportDesktop(file);
	}

	/**
	 * Does nothing without a current desktop; otherwise the current desktop saves itself to the
	 * given file, which may differ from its repository's file.
	 */
	public void saveCurrentDesktop(File file) {
		if (myCurrentDesktop == null)
			return;
		myCurrentDesktop.saveDesktop(file);
	}

	/**
	 * Both paste actions are enabled only when a desktop is current and a cut or copy has filled
	 * the buffer; either condition failing disables both.
	 */
	public void refreshPaste() {
		if (myCurrentDesktop != null)
			if (isBufferEmpty) {
				this.myPaste.setEnabled(false);
				this.mySpecialPaste.setEnabled(false);
			} else {
				this.myPaste.setEnabled(true);
				this.mySpecialPaste.setEnabled(true);
			}
		else {
			this.myPaste.setEnabled(false);
			this.mySpecialPaste.setEnabled(false);
		}
	}

	/** Enables the undo and redo actions according to the undo manager
	 * of the current desktop's editable model. */
	public void refreshUndo() {
		// With no current desktop, undo and redo are left as they are; changeStatus has already
		// disabled them in that case.
		if (myCurrentDesktop != null) {

			UndoManager undoManager =
				myCurrentDesktop
					.getQocModelRepository()
					.getEditableQocModel()
					.getUndoManager();

			boolean undoable = undoManager.canUndo();
			this.myUndo.setEnabled(undoable);

			undoable = undoManager.canRedo();
			this.myRedo.setEnabled(undoable);

		}
	}

	/**
	 * Selecting the cursor button fires its listener through editionGroup, which sets NONE on
	 * every desktop and releases the lock.
	 */
	public void resetEditionToggle() {
		this.cursorToggleButton.setSelected(true);
	}

	/**
	 * Static counter shared by all windows; freshName reads it and then increments it, so names
	 * never repeat while the program runs.
	 */
	static int number = 0;

	private JMenuItem aboutMenu;

	private JToggleButton argumentToggleButton;

	private JToggleButton bifocalToggleButton;

	private JMenuItem branch;

	private JToggleButton cloneToggleButton;

	private JButton copyButton;

	private JMenuItem copyMenu;

	private JToggleButton criteriaToggleButton;

	private JToggleButton cursorToggleButton;

	private ButtonGroup customToolBarGroup;

	private JButton cutButton;

	private JMenuItem cutMenu;

	private JButton deleteButton;

	private JMenuItem deleteMenu;

	private JMenu editMenu;

	private ButtonGroup editionGroup;

	private JMenuItem exitMenu;

	private JMenuItem exportHtmlMenu;

	private JMenuItem exportMenu;

	private JToggleButton factorToggleButton;

	private JMenu fileMenu;

	private JMenuItem findMenu;

	private JButton fitToViewButton;

	private JMenuItem fitToViewMenu;

	private JMenu helpMenu;

	/**
	 * Static, so any class can reach the pane of the latest window; every frame added to it is a
	 * QocDesktop.
	 */
	public static JDesktopPane jDesktopPane1;

	private JMenuBar jMenuBar1;

	private JPanel jPanel1;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JSeparator jSeparator3;

	private JSeparator jSeparator4;

	private JSeparator jSeparator5;

	private JSeparator jSeparator6;

	private JSeparator jSeparator7;

	private JToolBar jToolBar1;

	private JToolBar jToolBar2;

	private JToolBar jToolBar3;

	private JToolBar jToolBar4;

	private JToolBar jToolBar5;

	private JToggleButton linkToggleButton;

	private JMenuItem linkWebItem;

	private JToggleButton lockToggleButton;

	private JButton newButton;

	private JMenuItem newMenu;

	private JMenuItem newSession;

	private JButton openButton;

	private JMenuItem openMenu;

	private JToggleButton optionToggleButton;

	private JButton pasteButton;

	private JMenuItem pasteMenu;

	private JMenuItem pasteSpecialMenu;

	private JMenuItem printMenu;

	private JToggleButton questionToggleButton;

	private JButton redoButton;

	private JMenuItem redoMenu;

	private JToggleButton requirementToggleButton;

	private JMenuItem saveAllMenu;

	private JMenuItem saveAsMenu;

	private JButton saveButton;

	private JMenuItem saveMenu;

	private JToggleButton scenarioToggleButton;

	private JButton specialPasteButton;

	private JToggleButton taskmodelToggleButton;

	private JMenu toolMenu;

	private JButton undoButton;

	private JMenuItem undoMenu;

	private JMenuItem zoom1Menu;

	private JButton zoomInButton;

	private JMenuItem zoomInMenu;

	private JButton zoomOutButton;

	private JMenuItem zoomOutMenu;

	/**
	 * Post-increment: the first call returns new0.xml and leaves number at 1.
	 */
	public String freshName() {
		return "new" + number++ + ".xml";
	}

	/**
	 * Action with a fixed name and an accelerator stored under ACCELERATOR_KEY; a null keystroke,
	 * as for Save As, leaves it without a shortcut.
	 */
	private abstract class QocAction extends AbstractAction {
		QocAction(String name, KeyStroke keyStroke) {
			super(name);
			putValue(AbstractAction.ACCELERATOR_KEY, keyStroke);
		}
	}

	/**
	 * The title names the command that was refused; the message always asks for a maker.
	 */
	private void warningMessage(String title) {
		JOptionPane.showMessageDialog(
			this,
			"You must add a maker in this session.",
			title,
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Checks the current desktop's editable model only; it fails when myCurrentDesktop is null.
	 */
	private boolean isOneMakerAtLeast() {
		return myCurrentDesktop.getQocModelRepository().getEditableQocModel().getMaker().size() > 0;
	}

	/**
	 * Applies the interactor to every frame, not just the current one, so all documents share one
	 * creation tool.
	 */
	public void setAllDesktopInteractor(int interactor) {
		JInternalFrame[] allFrames = jDesktopPane1.getAllFrames();
		for (int i = 0; i < allFrames.length; i++) {

			((QocMarqueeHandler) ((QocDesktop) allFrames[i]).getQocGraph().getMarqueeHandler())
				.setInteractor(interactor);

		}
	}

	/**
	 * Calls setLock on every frame's handler, keeping the lock state the same across documents.
	 */
	public void setAllDesktopLock() {
		JInternalFrame[] allFrames = jDesktopPane1.getAllFrames();
		for (int i = 0; i < allFrames.length; i++) {

			((QocMarqueeHandler) ((QocDesktop) allFrames[i]).getQocGraph().getMarqueeHandler())
				.setLock();

		}
	}
	/**
	 * Takes no arguments, so it does not replace Component.setCursor(Cursor). It resets the tool
	 * to NONE on every desktop, releases the lock and enables the cursor button without selecting
	 * it.
	 */
	public void setCursor() {
		setAllDesktopInteractor(QocMarqueeHandler.NONE);
		lockToggleButton.setSelected(false);
		cursorToggleButton.setEnabled(true);
	}

	public void setCloneState() {
		// Only releases the button; the listener then calls setShowClone once more on the current
		// desktop.
		cloneToggleButton.setSelected(false);
	}

	public void setBifocalToggleButtonState(boolean selected) {
		// Selecting the button runs its listener, so this builds or tears down the bifocal view
		// just as a click would.
		bifocalToggleButton.setSelected(selected);
	}

	/**
	 * Covers the nine creation tools; the cursor and lock toggles are left as they are.
	 */
	public void setEditionToolBar(boolean enabled) {
		questionToggleButton.setEnabled(enabled);
		optionToggleButton.setEnabled(enabled);
		criteriaToggleButton.setEnabled(enabled);
		factorToggleButton.setEnabled(enabled);
		taskmodelToggleButton.setEnabled(enabled);
		scenarioToggleButton.setEnabled(enabled);
		argumentToggleButton.setEnabled(enabled);
		linkToggleButton.setEnabled(enabled);
		requirementToggleButton.setEnabled(enabled);
	}

	/**
	 * Sets cut, both pastes, delete, undo and redo to the same state without consulting the buffer
	 * or the undo manager; copy is not affected.
	 */
	public void setCutPasteToolBar(boolean enabled) {
		DorviNix.sharedInstance.myCut.setEnabled(enabled);
		DorviNix.sharedInstance.myPaste.setEnabled(enabled);
		DorviNix.sharedInstance.mySpecialPaste.setEnabled(enabled);
		DorviNix.sharedInstance.myDelete.setEnabled(enabled);
		DorviNix.sharedInstance.myUndo.setEnabled(enabled);
		DorviNix.sharedInstance.myRedo.setEnabled(enabled);
	}

	public boolean isBifocalToggleButtonSelected() {
		return bifocalToggleButton.isSelected();
	}
    public QocDesktop getMyCurrentDesktop() {
        return myCurrentDesktop;
    }
    public void setMyCurrentDesktop(QocDesktop myCurrentDesktop) {
        // Changes only the field, not the pane's selection, so a later changeStatus restores the
        // selected frame.
        this.myCurrentDesktop = myCurrentDesktop;
    }
}
