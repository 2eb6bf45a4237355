/*
 * Turns mouse input on a JGraph-based QoC graph into edits: with a node tool active, a release
 * places a new node of that kind; with the link tool, a drag from one node draws a rubber-band
 * line and the release links the two cells, or creates the next node kind and links it when
 * released on empty space; a right click opens a context menu chosen by the kind of cell under the
 * cursor. The tool code in myInteractor drives every handler. mousePressed records start,
 * firstPort and mySource, processMouseDraggedEvent updates current, port and myTarget, and
 * mouseReleased uses them and then clears the points and ports. New model objects are registered
 * in the repository before they are added to the graph model, and unless the lock is on, the tool
 * returns to NONE after each release.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;

import dorvinix.DorviNix;
import dorvinix.graph.popup.ArgumentPopupMenu;
import dorvinix.graph.popup.CriteriaPopupMenu;
import dorvinix.graph.popup.FactorPopupMenu;
import dorvinix.graph.popup.LinkPopupMenu;
import dorvinix.graph.popup.LinkSpecialPopupMenu;
import dorvinix.graph.popup.OptionPopupMenu;
import dorvinix.graph.popup.QoCGraphScenePopupMenu;
import dorvinix.graph.popup.QuestionPopupMenu;
import dorvinix.graph.popup.RequirementPopupMenu;
import dorvinix.graph.popup.ScenarioPopupMenu;
import dorvinix.graph.popup.TaskModelPopupMenu;
import dorvinix.kernel.Arguments;
import dorvinix.kernel.BlackBox;
import dorvinix.kernel.Criterias;
import dorvinix.kernel.Factors;
import dorvinix.kernel.Links;
import dorvinix.kernel.Options;
import dorvinix.kernel.Position;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocModelRepository;
import dorvinix.kernel.QocNodes;
import dorvinix.kernel.Questions;
import dorvinix.kernel.Requirements;
import dorvinix.kernel.Scenarios;
import dorvinix.kernel.TaskModels;
import dorvinix.kernel.item.ItemArgument;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemLink;
import dorvinix.kernel.item.ItemLinkInterface;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQocNodes;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemScenario;
import dorvinix.kernel.item.ItemSpecialLink;
import dorvinix.kernel.item.ItemTaskModel;

/**
 * The QocMarqueeHandler class handles all the mouse actions.
 * First it listens to the mouse selection and act as the JGraph.
 * Then, it creates all the QoC elements and links and saves them.
 * This class also deals with the popup menu.
 */

public class QocMarqueeHandler extends BasicMarqueeHandler implements Serializable {
    /**
     * The integer value for the different type of QocNodes.
     */
    public static final int NONE = 0;
    /**
     * Tool codes stored in myInteractor and compared by mouseMoved, mouseReleased and
     * isForceMarqueeEvent; every value other than NONE makes this handler take over mouse events
     * from the graph.
     */
    public static final int QUESTION = 1;
    public static final int OPTION = 2;
    public static final int CRITERIA = 3;
    public static final int LINK = 4;
    public static final int FACTOR = 5;
    public static final int DIAGRAM = 6;
    public static final int SCENARIO = 7;
    public static final int ARGUMENT = 8;
    public static final int TASKMODEL = 9;
    public static final int REQUIREMENT = 10;

    /** Is the cell under the cursor a link? */
    private boolean isLink;

    /**
     * The Not OK cursor.
     */
    private Cursor notOkCursor;
    /**
     * The Question cursor.
     */
    private Cursor qCursor;
    /**
     * The Option cursor.
     */
    private Cursor oCursor;
    /**
     * The Criteria cursor.
     */
    private Cursor cCursor;
    /**
     * The Factor cursor.
     */
    private Cursor fCursor;
    /**
     * The Link cursor.
     */
    private Cursor lCursor;
    /**
     * The Argument cursor.
     */
    private Cursor aCursor;
    /**
     * The Scenario cursor.
     */
    private Cursor sCursor;
    /**
     * The TaskModel cursor.
     */
    private Cursor tmCursor;
    /**
     * The Requirement cursor.
     */
    private Cursor rCursor;
    /**
     * The repository linked to this model.
     */
    private QocModelRepository repository;

    /** What kind of interactor is this a handler for? */
    private int myInteractor = NONE;

    /** If locked is true, the drawing mode will remain constant for multiple drawing operations */
    private boolean locked = false;

    /** If true, the clone relations are shown in the model */
    private boolean showClone = false;

    /** Reference to the graph component */
    private QocGraph myGraph;

    /** Reference to the label editor */
    private JLabel editor;

    /** Reference to the frame in which the editor is attached */
    private JFrame frame;

    // used to store the connection points.
    protected Point2D start, current;   //first point of the current link, other point

    /**
     * port is the port under the cursor, refreshed by mouseMoved and during drags. firstPort
     * copies it on press, so a link can only start if a move over the source node found a port
     * before the button went down.
     */
    protected PortView port, firstPort;   // port under the mouse
    /**
     * Cell under the cursor when a tool-mode press landed on a graph cell; mouseReleased does not
     * clear it, so it keeps its value until the next such press.
     */
    Object mySource;

    /**
     * Set during a drag whenever a port is under the cursor, and read again from the release point
     * in mouseReleased; it is not cleared when the cursor leaves a port.
     */
    Object  myTarget;

    /**
     * View of the edge under the cursor, stored by getPortViewAt when the lookup hits a
     * DefaultEdge.
     */
    EdgeView testview;


    /**
     * Sets the cursor to the different type of cursor, depending
     * on the current tool.
     *
     * @param e Mouse event
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // Each node tool consumes the move and shows its own cursor; a cursor left null by the
        // constructor makes the graph inherit its parent's cursor, as Component.setCursor does for
        // null.
        if (myInteractor == QocMarqueeHandler.QUESTION) {
            e.consume();
            myGraph.setCursor(qCursor);
        } else if (myInteractor == QocMarqueeHandler.OPTION) {
            e.consume();
            myGraph.setCursor(oCursor);
        } else if (myInteractor == QocMarqueeHandler.CRITERIA) {
            e.consume();
            myGraph.setCursor(cCursor);
        } else if (myInteractor == QocMarqueeHandler.FACTOR) {
            e.consume();
            myGraph.setCursor(fCursor);
        } else if (myInteractor == QocMarqueeHandler.SCENARIO) {
            e.consume();
            myGraph.setCursor(sCursor);
        } else if (myInteractor == QocMarqueeHandler.TASKMODEL) {
            e.consume();
            myGraph.setCursor(tmCursor);
        } else if (myInteractor == QocMarqueeHandler.ARGUMENT) {
            e.consume();
            myGraph.setCursor(aCursor);
        } else if (myInteractor == QocMarqueeHandler.REQUIREMENT) {
            e.consume();
            myGraph.setCursor(rCursor);
        } else if (LINK == myInteractor) {
            e.consume();
            PortView oldPort = port;
            PortView newPort = getPortViewAt(e.getX(), e.getY());

            // Empty space shows the not-OK cursor and any cell shows the link cursor, before any
            // check of which link would be allowed.
            if (myGraph.getFirstCellForLocation(e.getX(), e.getY()) == null) {
                myGraph.setCursor(notOkCursor);
            } else {
                myGraph.setCursor(lCursor);
            }

            // The overlay is redrawn only over a DefaultGraphCell whose port differs from the
            // stored one, so moving within one port repaints nothing.
            if ((myGraph.getFirstCellForLocation(e.getX(), e.getY()) instanceof DefaultGraphCell) && (oldPort
                    != newPort)) {
                Graphics g = myGraph.getGraphics();
                Color bg = myGraph.getBackground();
                Color fg = myGraph.getMarqueeColor();

                // The stored port is swapped between two XOR overlay passes with foreground and
                // background reversed; XOR drawing of the same shape twice restores the pixels,
                // which is what lets the second pass replace the first.
                g.setColor(fg);
                g.setXORMode(bg);
                overlay(myGraph, g, false);
                port = newPort;
                g.setColor(bg);
                g.setXORMode(fg);
                overlay(myGraph, g, false);
            }
        }
        // The parent handler always sees the move, even after this method consumed it.
        super.mouseMoved(e);
    }

    /**
     * Sets the repository.
     *
     * @param qocrep QocModelRepository
     */
    public void setRepository(QocModelRepository qocrep) {
        repository = qocrep;
    }

    /**
     * Returns the repository.
     *
     * @return QocModelRepository
     */
    public QocModelRepository getRepository() {
        return repository;
    }

    /**
     * Creates a new QocMarqueeHandler linked to the given QocGraph.
     * It adds cursors to the class.
     *
     * @param jgraph QocGraph
     */
    public QocMarqueeHandler(QocGraph jgraph) {


        // Stores the component
        myGraph = jgraph;

        // Cursor size and colour count are asked of the platform toolkit first, because both
        // report zero when custom cursors are not supported.
        Toolkit tk = Toolkit.getDefaultToolkit();
        // A 32x32 request is answered with the nearest size the platform supports, or 0x0 when it
        // supports none.
        Dimension d = tk.getBestCursorSize(32, 32);
        Image image;

        // Zero here also means custom cursors are unavailable; in that case all cursor fields stay
        // null.
        int colors = tk.getMaximumCursorColors();
        try {
            // Custom cursors are only created when the platform supports them
            if (!(d.equals(new Dimension(0, 0))) && (colors != 0)) {
                // Each cursor loads a classpath image and uses its top-left corner (0,0) as the
                // hotspot; a failure is printed and only that cursor stays null, the others are
                // still tried.
                image = tk.getImage(getClass().getResource("/question.gif"));
                if (image != null) {
                    try {
                        qCursor = tk.createCustomCursor(image, new Point(0, 0), "Question Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                image = tk.getImage(getClass().getResource("/option.gif"));
                if (image != null) {
                    try {
                        oCursor = tk.createCustomCursor(image, new Point(0, 0), "Option Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                image = tk.getImage(getClass().getResource("/criteria.gif"));
                if (image != null) {
                    try {
                        cCursor = tk.createCustomCursor(image, new Point(0, 0), "Criterion Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                image = tk.getImage(getClass().getResource("/factor.gif"));
                if (image != null) {
                    try {
                        fCursor = tk.createCustomCursor(image, new Point(0, 0), "Factor Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                image = tk.getImage(getClass().getResource("/link.gif"));
                if (image != null) {
                    try {
                        lCursor = tk.createCustomCursor(image, new Point(0, 0), "Link Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                image = tk.getImage(getClass().getResource("/scenario.gif"));
                if (image != null) {
                    try {
                        sCursor = tk.createCustomCursor(image, new Point(0, 0), "Scenario Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                image = tk.getImage(getClass().getResource("/taskmodel.gif"));
                if (image != null) {
                    try {
                        tmCursor = tk.createCustomCursor(image, new Point(0, 0), "Task Model Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                image = tk.getImage(getClass().getResource("/argument.gif"));
                if (image != null) {
                    try {
                        aCursor = tk.createCustomCursor(image, new Point(0, 0), "Argument Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // This cursor marks places where the current drag or move cannot make a link or a
                // node.
                image = tk.getImage(getClass().getResource("/notok32.gif"));
                if (image != null) {
                    try {
                        notOkCursor = tk.createCustomCursor(image, new Point(0, 0), "Not OK Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                image = tk.getImage(getClass().getResource("/requirement.gif"));
                if (image != null) {
                    try {
                        rCursor = tk.createCustomCursor(image, new Point(0, 0), "Requirement Cursor");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        } catch (Exception ex) {
            // Catches anything thrown outside the per-cursor blocks, such as from image loading,
            // so construction always finishes with whatever cursors were made.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the interactor.
     *
     * @return int
     */
    public int getInteractor() {
        // Returns the active tool code, one of the constants above.
        return myInteractor;
    }

    /**
     * Sets the interactor.
     *
     * @param interactor int
     */
    public void setInteractor(int interactor) {
        // The cursor is not changed here; the new tool's cursor appears on the next mouseMoved.
        myInteractor = interactor;
    }

    /**
     * Flips the lock; while it is on, mouseReleased keeps the current tool instead of returning to
     * NONE, so several nodes or links can be drawn in a row.
     */
    public void setLock() {
        if (locked) {
            locked = false;
        } else {
            locked = true;
        }
    }

    /**
     * Flips the clone flag and asks the graph model to show or remove clone relations to match the
     * new state.
     */
    public void setShowClone() {
        QocModel qm = (QocModel) myGraph.getModel();
        if (showClone) {
            showClone = false;
            qm.removeCloneRelations();
        } else {
            showClone = true;
            qm.showClone();
        }
    }

    /**
     * Returns the lock flag checked at the end of mouseReleased.
     */
    public boolean getLock() {
        return locked;
    }

    /**
     * Checks whether the right mouse button has been pressed.
     *
     * @param e Mouse event
     * @return boolean true if it is right mouse button
     */
    protected boolean isPopupTrigger(MouseEvent e) {
        // A null event is never a popup trigger, which lets mouseReleased and isForceMarqueeEvent
        // pass null safely.
        if (e == null) {
            return false;
        }
        // Right button without Shift opens a menu; Shift with right button is handled as an
        // ordinary press or release.
        return ((SwingUtilities.isRightMouseButton(e)) && (!e.isShiftDown()));
    }

    // Override parent
    @Override
    public boolean isForceMarqueeEvent(MouseEvent e) {
        // JGraph gives this handler priority over its own selection and move handling whenever
        // this returns true, which here is whenever a tool is active or a popup is requested.
        return (myInteractor != QocMarqueeHandler.NONE || isPopupTrigger(e) || super.isForceMarqueeEvent(e));
    }

    /**
     * Stores the source cell and the start point when a tool is active,
     * then hands the event to the parent unless it is a popup trigger.
     *
     * @param e Mouse event
     */
    @Override
    public void mousePressed(MouseEvent e) {

        // A tool press only records link data when it lands on a DefaultGraphCell (a node or an
        // edge); on empty space start and mySource keep their earlier values.
        if (!isPopupTrigger(e)) {

            if ((myInteractor != QocMarqueeHandler.NONE) && ((myGraph.getFirstCellForLocation(e.getX(), e.getY()))
                    instanceof DefaultGraphCell)) {
                // Captures the port found by the last move so mouseReleased can tell whether the
                // drag ended on a different port.
                firstPort = port;
                try {
                    // The start point is snapped to the grid and becomes the fixed end of the
                    // rubber-band line.
                    start = myGraph.snap(e.getPoint());
                    mySource = myGraph.getFirstCellForLocation(e.getX(), e.getY());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Popup presses skip the parent so no marquee selection starts under the menu.
        if (!isPopupTrigger(e)) {


            super.mousePressed(e);
        }

    }

    /**
     * Draws the connector while dragging and changes the cursor into a notOkCursor
     * if the user cannot create a link between a source and a target.
     *
     * @param e MouseEvent
     */

    @Override
    protected void processMouseDraggedEvent(MouseEvent e) {


        // The model is needed for the duplicate and permission checks that choose the cursor
        // during a link drag.
        QocModel qm = (QocModel) myGraph.getModel();

        // Only the link tool reacts to drags; node tools ignore them and create their node on
        // release.
        if (myInteractor == LINK) {
            // First paint to erase the previous connector.
            if ((mySource != null) || (mySource != myTarget)) {
                // paintConnector draws in XOR mode, so drawing the previous start-to-current line
                // again erases it. Example: a line from (10,10) to (50,40) is drawn again and
                // disappears, then after current becomes (60,45) the second call draws (10,10) to
                // (60,45).
                Graphics g = myGraph.getGraphics();
                Color bg = myGraph.getBackground();
                Color fg = Color.black;
                paintConnector(fg, bg, g);
                g.dispose();
            }

            // Identify the current position and port.
            current = myGraph.toScreen(e.getPoint());
            // Finding a port means the cursor is over a node, since getPortViewAt turns a node's
            // first child into its port.
            port = getPortViewAt(e.getX(), e.getY());

            // If we get it, we use it!
            if (port != null) {
                // Over a port the line end jumps to the port's location and the cell becomes the
                // link target; otherwise the end follows the snapped cursor point.
                myTarget = myGraph.getFirstCellForLocation(e.getX(), e.getY());
                current = myGraph.toScreen(port.getLocation(null));
            } else {
                current = myGraph.snap(e.getPoint());
            }

            if ((mySource != null) || (mySource != myTarget)) {
                Graphics g = myGraph.getGraphics();
                Color bg = myGraph.getBackground();
                Color fg = Color.black;
                paintConnector(fg, bg, g);
                g.dispose();
            }

            // With no port under the cursor, the cursor previews the node a release on empty space
            // would create: Question shows the option cursor, Option the criteria cursor, Criteria
            // the factor cursor, Requirement the question cursor, matching the creation rules in
            // mouseReleased; other kinds show not-OK because nothing would be created.
            if ((port == null) && (mySource != null) && (mySource instanceof ItemPosition)) {
                if (((ItemPosition) mySource).getItemQocNodes() instanceof ItemQuestion) {
                    myGraph.setCursor(oCursor);
                } else if (((ItemPosition) mySource).getItemQocNodes() instanceof ItemOption) {
                    myGraph.setCursor(cCursor);
                } else if (((ItemPosition) mySource).getItemQocNodes() instanceof ItemCriteria) {
                    myGraph.setCursor(fCursor);
                } else if (((ItemPosition) mySource).getItemQocNodes() instanceof ItemRequirement) {
                    myGraph.setCursor(qCursor);
                } else {
                    myGraph.setCursor(notOkCursor);
                }
            } else if ((port == null) && (mySource != null) && (mySource instanceof BlackBox)) {
                myGraph.setCursor(aCursor);
            } else if ((port != null) && (myInteractor == LINK)) {

                // Dropping on the source itself or on a cell it is already linked to is always
                // shown as not allowed.
                if ((mySource != myTarget) && !(qm.isAlreadyLinked(mySource, myTarget))) {
                    // Between two nodes the first matching branch wins; the cursor is only a
                    // preview, since mouseReleased chooses the actual link with its own table of
                    // node pairs.
                    if ((mySource instanceof ItemPosition) && (myTarget instanceof ItemPosition)) {
                        ItemQocNodes iqnsource = ((ItemPosition) mySource).getItemQocNodes();
                        ItemQocNodes iqntarget = ((ItemPosition) myTarget).getItemQocNodes();

                        if ((iqnsource instanceof ItemQuestion) && ((iqntarget instanceof ItemArgument) || (iqntarget
                                instanceof ItemQuestion))) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemFactor) || (iqntarget instanceof ItemFactor)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemCriteria) || (iqntarget instanceof ItemCriteria)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemQuestion) && (iqntarget instanceof ItemOption) && qm
                                .isAllowedToConnectQO(mySource, myTarget)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemOption) && ((iqntarget instanceof ItemQuestion) || (
                                iqntarget instanceof ItemArgument) || (iqntarget instanceof ItemTaskModel))) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemOption) && (iqntarget instanceof ItemCriteria) && qm
                                .isAllowedToConnectOC(mySource, myTarget)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemCriteria) && (iqntarget instanceof ItemFactor) && qm
                                .isAllowedToConnectCF(mySource, myTarget)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemCriteria) && (iqntarget instanceof ItemOption) && qm
                                .isAllowedToConnectOC(myTarget, mySource)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemCriteria) && ((iqntarget instanceof ItemScenario) || (
                                iqntarget instanceof ItemArgument))) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemFactor) && (iqntarget instanceof ItemCriteria) && qm
                                .isAllowedToConnectCF(myTarget, mySource)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemFactor) && (iqntarget instanceof ItemArgument)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemTaskModel) && (
                                (iqntarget instanceof ItemScenario) || (iqntarget instanceof ItemArgument) || (
                                        iqntarget instanceof ItemOption))) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemScenario) && (
                                (iqntarget instanceof ItemTaskModel) || (iqntarget instanceof ItemArgument) || (
                                        iqntarget instanceof ItemCriteria))) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemArgument) && (
                                (iqntarget instanceof ItemTaskModel) || (iqntarget instanceof ItemScenario) || (
                                        iqntarget instanceof ItemCriteria) || (iqntarget instanceof ItemQuestion) || (
                                        iqntarget instanceof ItemOption))) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemRequirement) && (iqntarget instanceof ItemQuestion)) {
                            myGraph.setCursor(lCursor);
                        } else if ((iqnsource instanceof ItemRequirement) || (iqntarget instanceof ItemRequirement)) {
                            myGraph.setCursor(lCursor);
                        } else {
                            myGraph.setCursor(notOkCursor);
                        }
                    } else if ((mySource instanceof ItemPosition) && (((ItemPosition) mySource)
                            .getItemQocNodes() instanceof ItemArgument) && (myTarget instanceof DefaultGraphCell)) {
                        myGraph.setCursor(lCursor);
                    } else if ((myTarget instanceof ItemPosition) && (((ItemPosition) myTarget)
                            .getItemQocNodes() instanceof ItemArgument) && (mySource instanceof DefaultGraphCell)) {
                        myGraph.setCursor(lCursor);
                    } else {
                        myGraph.setCursor(notOkCursor);
                    }
                } else {
                    myGraph.setCursor(notOkCursor);
                }
            } else {
                // A drag that has a port but is not in link mode cannot occur inside this branch,
                // so in practice this is reached only for a non-node source with no port.
                myGraph.setCursor(notOkCursor);

            }
        }
    }

    /**
     * Paints a line between the source and the target.
     */
    protected void paintConnector(Color fg, Color bg, Graphics g) {

        // XOR mode makes the call its own undo: drawing the same segment twice restores the
        // background.
        g.setColor(fg);
        g.setXORMode(bg);

        // Draw the line under the cursor (even in snap position)
        if ((firstPort != null) && (start != null) && (current != null)) {

            g.drawLine((int) (start.getX()), (int) (start.getY()), (int) (current.getX()), (int) (current.getY()));
        }
    }

    /**
     * Paints the port below the cursor.
     */
    protected void paintPort(Graphics g) {
        if (port != null) {
            // A port with an offset attribute has its own bounds; otherwise the highlight covers
            // the whole parent node.
            boolean o = GraphConstants.getOffset(port.getAttributes()) != null;
            Rectangle2D r = (o) ? port.getBounds() : port.getParentView().getBounds();

            // Converts graph coordinates to screen coordinates so the highlight matches the
            // current zoom.
            r = myGraph.toScreen(new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
            // Draw Port Cursor
            r.setRect(r.getX() - 3, r.getY() - 3, r.getWidth() + 6, r.getHeight() + 6);

            // The port is painted as a preview over the grown rectangle.
            myGraph.getUI().paintCell(g, port, r, true);
        }
    }

    /**
     * Add a node to the current model.
     *
     * @param q  QocNodes
     * @param ip ItemPosition
     * @param p  Point2D
     */
    private void addNodeAt(QocNodes q, ItemPosition ip, Point2D p) {
        // The node and its position are registered in the repository before the graph cell is
        // added, so the cell's data already exists when the model receives it.
        repository.addQocNodes(q);
        repository.addPosition(ip.getPosition());

        // Requirements get a different size than the other nodes
        if (ip.getItemQocNodes() instanceof ItemRequirement) {
            ((QocModel) myGraph.getModel())
                    .addPosition(ip, new Rectangle2D.Double(p.getX(), p.getY(), 100, 80));
        } else {
            ((QocModel) myGraph.getModel())
                    .addPosition(ip, new Rectangle2D.Double(p.getX(), p.getY(), 90, 90));
        }
    }


    /**
     * Shows the popup menus, creates the new links between cells and adds the new nodes
     * when the mouse is released.
     *
     * @param e MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Three concerns run in order: a popup menu for a right click, a repaint and link creation
        // for the link tool, and node placement for the node tools, followed by the reset that all
        // releases share.
        QocModel qm = (QocModel) myGraph.getModel();
        if (isPopupTrigger(e)) {
            // Shows the Popup Menu for the global layer
            Object cell = myGraph.getFirstCellForLocation(e.getX(), e.getY());
            // Node menus are chosen by the kind of the node's QoC item; a node whose item matches
            // none of the kinds gets no menu.
            if (cell instanceof ItemPosition) { // Click on a node.
                if (((ItemPosition) cell).getItemQocNodes() instanceof ItemQuestion) {
                    QuestionPopupMenu tmp = new QuestionPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                } else if (((ItemPosition) cell).getItemQocNodes() instanceof ItemOption) {
                    OptionPopupMenu tmp = new OptionPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                } else if (((ItemPosition) cell).getItemQocNodes() instanceof ItemCriteria) {
                    CriteriaPopupMenu tmp = new CriteriaPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                } else if (((ItemPosition) cell).getItemQocNodes() instanceof ItemFactor) {
                    FactorPopupMenu tmp = new FactorPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                } else if (((ItemPosition) cell).getItemQocNodes() instanceof ItemArgument) {
                    ArgumentPopupMenu tmp = new ArgumentPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                } else if (((ItemPosition) cell).getItemQocNodes() instanceof ItemTaskModel) {
                    TaskModelPopupMenu tmp = new TaskModelPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                } else if (((ItemPosition) cell).getItemQocNodes() instanceof ItemScenario) {
                    ScenarioPopupMenu tmp = new ScenarioPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                } else if (((ItemPosition) cell).getItemQocNodes() instanceof ItemRequirement) {
                    RequirementPopupMenu tmp = new RequirementPopupMenu((ItemPosition) cell, myGraph);
                    tmp.show(myGraph, e.getX(), e.getY());
                }
            } else if ((cell instanceof ItemLink) && (DorviNix.sharedInstance.myCurrentDesktop.isEditable())) {
                // Click on a edge.
                LinkPopupMenu tmp = new LinkPopupMenu((ItemLink) cell, myGraph);
                tmp.show(myGraph, e.getX(), e.getY());
            } else if ((cell instanceof ItemSpecialLink) && (DorviNix.sharedInstance.myCurrentDesktop.isEditable())) {
                LinkSpecialPopupMenu tmp = new LinkSpecialPopupMenu((ItemSpecialLink) cell, myGraph);
                tmp.show(myGraph, e.getX(), e.getY());
            } else {
                // Empty location
                QoCGraphScenePopupMenu tmp = new QoCGraphScenePopupMenu(myGraph);
                tmp.show(myGraph, e.getX(), e.getY());
            }
        } else if ((port == null) && myInteractor == LINK) {
            // The link tool released away from any port repaints the marquee bounds to wipe the
            // rubber-band line; the rectangle grows by 2 in each dimension, so 40x30 bounds
            // repaint 42x32.
            Rectangle dirty = new Rectangle((int) marqueeBounds.getX(), (int) marqueeBounds.getY(),
                    (int) marqueeBounds.getWidth() + 1, (int) marqueeBounds.getHeight() + 1);
            dirty.width++;
            dirty.height++;
            myGraph.repaint(dirty);
        }
        // Link creation needs a press on a port and a release on a different port or on no port at
        // all, so releasing on empty space qualifies and releasing on the starting node does not.
        if ((e != null) && (firstPort != null) && (firstPort != port)) {
            if (myInteractor == QocMarqueeHandler.LINK) {
                try {
                    Rectangle dirty = new Rectangle((int) marqueeBounds.getX(), (int) marqueeBounds.getY(),
                            (int) marqueeBounds.getWidth() + 1, (int) marqueeBounds.getHeight() + 1);
                    dirty.width++;
                    dirty.height++;
                    myGraph.repaint(dirty);
                    Object myNewTarget;
                    // The target is read again at the release point instead of reusing the drag's
                    // value, which may be stale.
                    myTarget = myGraph.getFirstCellForLocation(e.getX(), e.getY());
                    // Released on empty space: a node of the next kind is created at the release
                    // point and linked to the source. Requirement gets a Question, Question an
                    // Option and Criteria a Factor, all with OTHER links; Option gets a Criteria
                    // through a special NEUTRAL link.
                    if (myTarget == null) {
                        if (mySource instanceof ItemPosition) {
                            ItemQocNodes iqns = ((ItemPosition) mySource).getItemQocNodes();
                            // The click is moved up and left by 30 screen pixels per unit of
                            // scale, then converted to graph coordinates. At scale 2, a click at
                            // (200,150) becomes (140,90) on screen and (70,45) in the graph.
                            Point2D center = myGraph.fromScreen(new Point2D.Double(e.getX() - (30 * myGraph.getScale()),
                                    e.getY() - (30 * myGraph.getScale())));
                            if (iqns instanceof ItemRequirement) {
                                myNewTarget = createQuestion(center);
                                connect(mySource, myNewTarget, ItemLinkInterface.OTHER);
                            } else if (iqns instanceof ItemQuestion) {
                                myNewTarget = createOption(center);
                                connect(mySource, myNewTarget, ItemLinkInterface.OTHER);
                            } else if (iqns instanceof ItemOption) {
                                myNewTarget = createCriteria(center);
                                connectSpecial(mySource, myNewTarget, ItemLinkInterface.NEUTRAL);
                            } else if (iqns instanceof ItemCriteria) {
                                myNewTarget = createFactor(center);
                                connect(mySource, myNewTarget, ItemLinkInterface.OTHER);
                            }

                        } else if (mySource instanceof BlackBox) {
                            Point2D center = myGraph.fromScreen(new Point2D.Double(e.getX() - (30 * myGraph.getScale()),
                                    e.getY() - (30 * myGraph.getScale())));
                            myNewTarget = createArgument(center);
                            connectSpecialArg(mySource, myNewTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                        }
                    } else if (!(qm.isAlreadyLinked(mySource, myTarget))) {
                        if ((mySource instanceof ItemPosition) && (myTarget instanceof ItemPosition)) {
                            ItemQocNodes iqns = ((ItemPosition) mySource).getItemQocNodes();
                            ItemQocNodes iqnt = ((ItemPosition) myTarget).getItemQocNodes();
                            // Both ends must have a port, so releasing on a node whose port lookup
                            // failed creates nothing.
                            if ((port != null) && (firstPort != null)) {
                                // Question to Option is linked only if the model allows it, and
                                // the question is always passed first.
                                if ((iqns instanceof ItemQuestion) && (iqnt instanceof ItemOption)) {
                                    if (qm.isAllowedToConnectQO(mySource, myTarget)) {
                                        connect(mySource, myTarget, ItemLinkInterface.OTHER);
                                    }
                                } else if ((iqns instanceof ItemQuestion) && (iqnt instanceof ItemQuestion)) {
                                    connect(mySource, myTarget, ItemLinkInterface.TO_NEW_QUESTION);
                                } else if ((iqns instanceof ItemOption) && (iqnt instanceof ItemQuestion)) {
                                    connect(mySource, myTarget, ItemLinkInterface.TO_NEW_QUESTION);
                                } else if ((iqns instanceof ItemCriteria) && (iqnt instanceof ItemCriteria)) {
                                    connect(mySource, myTarget, ItemLinkInterface.TO_NEW_QUESTION);
                                } else if ((iqns instanceof ItemFactor) && (iqnt instanceof ItemFactor)) {
                                    connect(mySource, myTarget, ItemLinkInterface.TO_NEW_QUESTION);
                                } else if ((iqns instanceof ItemOption) && (iqnt instanceof ItemTaskModel)) {
                                    connect(mySource, myTarget, ItemLinkInterface.OTHER);
                                } else if ((iqns instanceof ItemTaskModel) && (iqnt instanceof ItemOption)) {
                                    connect(myTarget, mySource, ItemLinkInterface.OTHER);
                                } else if ((iqns instanceof ItemOption) && (iqnt instanceof ItemCriteria)) {
                                    if (qm.isAllowedToConnectOC(mySource, myTarget)) {
                                        connectSpecial(mySource, myTarget, ItemLinkInterface.NEUTRAL);
                                    }
                                } else if ((iqns instanceof ItemCriteria) && (iqnt instanceof ItemOption)) {
                                    if (qm.isAllowedToConnectOC(myTarget, mySource)) {
                                        connectSpecial(myTarget, mySource, ItemLinkInterface.NEUTRAL);
                                    }
                                } else if ((iqns instanceof ItemCriteria) && (iqnt instanceof ItemFactor)) {
                                    if (qm.isAllowedToConnectCF(mySource, myTarget)) {
                                        connectSpecial(mySource, myTarget, ItemLinkInterface.NEUTRAL);
                                    }
                                } else if ((iqns instanceof ItemCriteria) && (iqnt instanceof ItemScenario)) {
                                    connect(myTarget, mySource, ItemLinkInterface.OTHER);
                                } else if ((iqns instanceof ItemScenario) && (iqnt instanceof ItemCriteria)) {
                                    connect(mySource, myTarget, ItemLinkInterface.OTHER);
                                } else if ((iqns instanceof ItemFactor) && (iqnt instanceof ItemCriteria)) {
                                    if (qm.isAllowedToConnectCF(myTarget, mySource)) {
                                        connectSpecial(myTarget, mySource, ItemLinkInterface.NEUTRAL);
                                    }
                                } else if ((iqns instanceof ItemTaskModel) && (iqnt instanceof ItemScenario)) {
                                    connect(mySource, myTarget, ItemLinkInterface.OTHER);
                                } else if ((iqns instanceof ItemScenario) && (iqnt instanceof ItemTaskModel)) {
                                    connect(myTarget, mySource, ItemLinkInterface.OTHER);
                                } else if ((iqns instanceof ItemArgument) && (iqnt instanceof ItemQuestion)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemArgument) && (iqnt instanceof ItemOption)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemArgument) && (iqnt instanceof ItemCriteria)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemArgument) && (iqnt instanceof ItemFactor)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemArgument) && (iqnt instanceof ItemScenario)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemArgument) && (iqnt instanceof ItemTaskModel)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemQuestion) && (iqnt instanceof ItemArgument)) {
                                    connect(mySource, myTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemOption) && (iqnt instanceof ItemArgument)) {
                                    connect(mySource, myTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemCriteria) && (iqnt instanceof ItemArgument)) {
                                    connect(mySource, myTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemFactor) && (iqnt instanceof ItemArgument)) {
                                    connect(mySource, myTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemScenario) && (iqnt instanceof ItemArgument)) {
                                    connect(mySource, myTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemTaskModel) && (iqnt instanceof ItemArgument)) {
                                    connect(mySource, myTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemRequirement) && (iqnt instanceof ItemQuestion)) {
                                    connect(myTarget, mySource, ItemLinkInterface.REQUIREMENT);
                                } else if ((iqns instanceof ItemRequirement) && (iqnt instanceof ItemRequirement)) {
                                    connect(myTarget, mySource, ItemLinkInterface.REQUIREMENT);
                                } else if ((iqns instanceof ItemRequirement) && (iqnt instanceof ItemOption)) {
                                    connect(myTarget, mySource, ItemLinkInterface.REQUIREMENT);
                                } else if ((iqns instanceof ItemOption) && (iqnt instanceof ItemRequirement)) {
                                    connect(myTarget, mySource, ItemLinkInterface.REQUIREMENT);
                                } else if ((iqns instanceof ItemRequirement) && (iqnt instanceof ItemFactor)) {
                                    connect(myTarget, mySource, ItemLinkInterface.REQUIREMENT);
                                } else if ((iqns instanceof ItemFactor) && (iqnt instanceof ItemRequirement)) {
                                    connect(myTarget, mySource, ItemLinkInterface.REQUIREMENT);
                                } else if ((iqns instanceof ItemRequirement) && (iqnt instanceof ItemArgument)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                } else if ((iqns instanceof ItemArgument) && (iqnt instanceof ItemRequirement)) {
                                    connect(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                                }
                            }
                        } else if ((mySource instanceof ItemPosition) && (((ItemPosition) mySource)
                                .getItemQocNodes() instanceof ItemArgument) && (myTarget instanceof BlackBox)) {
                            // Create a special link from the argument to a decision.
                            connectSpecialArg(myTarget, mySource, ItemLinkInterface.ARGUMENT_SUPPORTED);
                        } else if ((myTarget instanceof ItemPosition) && (((ItemPosition) myTarget)
                                .getItemQocNodes() instanceof ItemArgument) && (mySource instanceof BlackBox)) {
                            connectSpecialArg(mySource, myTarget, ItemLinkInterface.ARGUMENT_SUPPORTED);
                        }
                    }
                } catch (Exception ex) {
                    // A failure anywhere in link creation is printed; the reset below still runs.
                    ex.printStackTrace();
                }
            }
        } else {
            // Node placement runs when firstPort is null or equals port; the same
            // offset-and-convert rule as for link-created nodes sets the top-left corner, and NONE
            // or LINK create nothing.
            Point2D center = myGraph.fromScreen(
                    new Point2D.Double(e.getX() - (30 * myGraph.getScale()), e.getY() - (30 * myGraph.getScale())));

            // Add a node!
            if (myInteractor == QocMarqueeHandler.QUESTION) {
                createQuestion(center);
            } else if (myInteractor == QocMarqueeHandler.OPTION) {
                createOption(center);
            } else if (myInteractor == QocMarqueeHandler.CRITERIA) {
                createCriteria(center);
            } else if (myInteractor == QocMarqueeHandler.FACTOR) {
                createFactor(center);
            } else if (myInteractor == QocMarqueeHandler.ARGUMENT) {
                createArgument(center);
            } else if (myInteractor == QocMarqueeHandler.TASKMODEL) {
                createTaskModel(center);
            } else if (myInteractor == QocMarqueeHandler.SCENARIO) {
                createScenario(center);
            } else if (myInteractor == QocMarqueeHandler.REQUIREMENT) {
                createRequirement(center);
            }
        }

        // Refresh.
        port = null;
        firstPort = null;
        current = null;
        start = null;
        // Unless locked, the tool returns to NONE, the application's edit toggle is reset and the
        // default cursor comes back.
        if (!getLock()) {
            myInteractor = NONE;
            /*Just has to tell to the DorviNix that it is the normal mode*/
            DorviNix.sharedInstance.resetEditionToggle();
            myGraph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // The parent handler always receives the release, popups included.
        super.mouseReleased(e);
    }

    /**
     * Gets port below the mouse cursor.
     *
     * @param x int
     * @param y int
     * @return PortView
     */
    private PortView getPortViewAt(int x, int y) {
        // JGraph's port lookup expects graph coordinates, so the screen point is divided back by
        // the zoom first.
        Point2D sp = myGraph.fromScreen(new Point2D.Double(x, y));
        PortView port = myGraph.getPortViewAt(sp.getX(), sp.getY());

        // The cell lookup takes the raw event coordinates.
        Object cell = myGraph.getFirstCellForLocation(x, y);
        isLink = false;

        try {
            // Over a node, its first child's view becomes the port when it is a PortView, so
            // anywhere on the node counts as its port.
            if (cell instanceof ItemPosition) {

                Object firstChild = myGraph.getModel().getChild(cell, 0);
                CellView firstChildView = myGraph.getGraphLayoutCache().getMapping(firstChild, false);
                if (firstChildView instanceof PortView) {
                    port = (PortView) firstChildView;
                }
            } else if (cell instanceof DefaultEdge) {
                isLink = true;
                // Keep the view of the edge under the cursor
                testview = (EdgeView) myGraph.getGraphLayoutCache().getMapping(cell, false);
            }
        } catch (Exception e) {
        }
        // Exceptions, for example from a node without children, are ignored, and the port found by
        // JGraph's own lookup is returned.
        return port;
    }

    /**
     * Creates a new Links between a source and a target.
     *
     * @param source Object
     * @param target Object
     * @param type   int
     */
    public void connect(Object source, Object target, int type) {
        // A Links record gets an id of "l" plus the repository's next link number and is
        // registered before the graph edge is added; if addLink fails, the error is printed and
        // the record stays in the repository.
        try {
            Links l = new Links();
            ItemLink il = new ItemLink();
            l.setId("l" + repository.generateLinksId());
            repository.addLinks(l);
            il.setLinks(l);
            ((QocModel) myGraph.getModel()).addLink(il, type, null, source, target);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a special Links from a source to a target.
     *
     * @param source Object
     * @param target Object
     * @param type   int
     */
    public void connectSpecial(Object source, Object target, int type) {
        // Two ItemSpecialLink cells are built around one shared Links record, so both graph pieces
        // carry the same id; the model receives both along with the two ends.
        try {
            Links l = new Links();
            l.setId("l" + repository.generateLinksId());
            repository.addLinks(l);

            ItemSpecialLink ils = new ItemSpecialLink();
            ils.setLinks(l);

            ItemSpecialLink ilt = new ItemSpecialLink();
            ilt.setLinks(l);

            ((QocModel) myGraph.getModel()).addSpecialLink(ils, ilt, type, null, null, source, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a special link between a BlackBox and an Argument.
     *
     * @param blackbox Object
     * @param arg      Object
     * @param type     int
     */
    public void connectSpecialArg(Object blackbox, Object arg, int type) {
        // A single ItemSpecialLink carries the shared record, and the model gets the BlackBox,
        // then the type, then the argument.
        try {
            Links l = new Links();
            l.setId("l" + repository.generateLinksId());
            repository.addLinks(l);

            ItemSpecialLink il = new ItemSpecialLink();
            il.setLinks(l);

            ((QocModel) myGraph.getModel()).addSpecialArgLink(il, blackbox, type, arg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Creates a new Question at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createQuestion(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        // Position ids come from their own counter with a "p" prefix, separate from the node
        // numbering.
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new Question (Id managed by the repository)
        qocnodes = new Questions();
        itemqocnodes = new ItemQuestion();

        // One generated number serves both the id and the label; if it is "4", the id is "q4" and
        // the label "Q_4".
        String num = repository.generateId(Questions.class);

        String s = "q" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("Q_" + num);

        // The item and the position both point to the same Questions object, which ties the graph
        // cell, its layout entry and the model node together.
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);
        p.setRef(qocnodes);
        // The ItemPosition is returned so link creation in mouseReleased can connect the new node
        // at once.
        addNodeAt(qocnodes, ip, center);
        return ip;
    }

    /**
     * Creates a new Requirement at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createRequirement(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new Requirement (Id managed by the repository)
        qocnodes = new Requirements();
        itemqocnodes = new ItemRequirement();

        // Requirement ids use the "r" prefix and labels the "R_" prefix on the number from the
        // requirement counter.
        String num = repository.generateId(Requirements.class);

        String s = "r" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("R_" + num);
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);

        p.setRef(qocnodes);
        // addNodeAt gives requirements a 100x80 box, unlike the 90x90 of every other kind.
        addNodeAt(qocnodes, ip, center);
        return ip;
    }


    /**
     * Creates a new Option at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createOption(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new Option (Id managed by the repository)
        qocnodes = new Options();
        itemqocnodes = new ItemOption();

        // Option ids use "o" and labels "O_" on the option counter's number.
        String num = repository.generateId(Options.class);
        String s = "o" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("O_" + num);
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);

        p.setRef(qocnodes);
        addNodeAt(qocnodes, ip, center);
        return ip;
    }


    /**
     * Creates a new Criteria at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createCriteria(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new Criteria (Id managed by the repository)
        qocnodes = new Criterias();
        itemqocnodes = new ItemCriteria();

        // Criteria ids use "c" and labels "C_"; every new criterion starts with weight 3.
        String num = repository.generateId(Criterias.class);
        String s = "c" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("C_" + num);
        ((ItemCriteria) itemqocnodes).setWeight(3);
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);

        p.setRef(qocnodes);
        addNodeAt(qocnodes, ip, center);
        return ip;
    }


    /**
     * Creates a new Factor at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createFactor(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new Factor (Id managed by the repository)
        qocnodes = new Factors();
        itemqocnodes = new ItemFactor();

        // Factor ids use "f" and labels "F_"; every new factor starts with weight 3.
        String num = repository.generateId(Factors.class);
        String s = "f" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("F_" + num);
        ((ItemFactor) itemqocnodes).setWeight(3);
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);

        p.setRef(qocnodes);
        addNodeAt(qocnodes, ip, center);
        return ip;
    }

    /**
     * Creates a new Argument at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createArgument(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new Argument (Id managed by the repository)
        qocnodes = new Arguments();
        itemqocnodes = new ItemArgument();

        // Argument ids use the "g" prefix while their labels use "A_", so the id and label
        // prefixes differ for this kind.
        String num = repository.generateId(Arguments.class);
        String s = "g" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("A_" + num);
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);

        p.setRef(qocnodes);
        addNodeAt(qocnodes, ip, center);
        return ip;
    }

    /**
     * Creates a new TaskModel at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createTaskModel(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new TaskModel (Id managed by the repository)
        qocnodes = new TaskModels();
        itemqocnodes = new ItemTaskModel();

        // Task model ids use "t" and labels "T_" on the task model counter's number.
        String num = repository.generateId(TaskModels.class);
        String s = "t" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("T_" + num);
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);

        p.setRef(qocnodes);
        addNodeAt(qocnodes, ip, center);
        return ip;
    }


    /**
     * Creates a new Scenario at the given coordinates.
     *
     * @param center Point2D
     * @return ItemPosition
     */
    public ItemPosition createScenario(Point2D center) {
        // Creates a Position object.
        Position p = new Position();
        p.setId("p" + repository.generatePositionId());

        ItemPosition ip = new ItemPosition();
        ip.setPosition(p);
        QocNodes qocnodes = null;
        ItemQocNodes itemqocnodes = null;

        // Create the new Scenario (Id managed by the repository)
        qocnodes = new Scenarios();
        itemqocnodes = new ItemScenario();

        // Scenario ids use the "e" prefix while labels use "S_", both built on the scenario
        // counter's number.
        String num = repository.generateId(Scenarios.class);
        String s = "e" + num;
        qocnodes.setId(s);
        itemqocnodes.setLabel("S_" + num);
        itemqocnodes.setRef(qocnodes);
        ip.setItemQocNodes(itemqocnodes);

        p.setRef(qocnodes);
        addNodeAt(qocnodes, ip, center);
        return ip;
    }
}
