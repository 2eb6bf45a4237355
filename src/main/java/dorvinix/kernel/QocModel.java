/*
 * Holds a decision graph on top of JGraph's DefaultGraphModel. ItemPosition cells show question,
 * option, criteria, factor or requirement nodes, ItemLink edges join positions, and pairs of
 * ItemSpecialLink halves meet at a small BlackBox cell. Each addLink, addSpecialLink and
 * addSpecialArgLink method builds an attribute map styled from an integer link value, gives each
 * end cell a fresh DefaultPort, and inserts everything with one ConnectionSet in a single call. It
 * also appends the link objects to the links list and calls setSaved(false), which refreshes
 * DorviNix.sharedInstance and notifies QocModelListeners. Lookups walk getRoots or the links list,
 * root-tracing helpers follow edges back to a question to decide whether two cells may be joined,
 * requirement links can be parked in hiddenRequirementLinks and put back, and clone rebuilds
 * cells, authors and connections in a new model.
 */
package dorvinix.kernel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphUndoManager;

import dorvinix.DorviNix;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemLink;
import dorvinix.kernel.item.ItemLinkInterface;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQocNodes;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemSpecialLink;

/**
 * Root of QocModel classes
 *
 */
public class QocModel extends DefaultGraphModel implements Cloneable, Serializable {

    /**
     * Stores QocModelListener registrations as class and listener pairs, the layout that fireSaved
     * and fireNameChanged walk two entries at a time. Being transient, it is left out when the
     * model is serialized.
     */
    protected transient final EventListenerList eventListenerList =
            new EventListenerList();

    /**
     * Session id whose characters after the first are read as a number by getNumberId: "s0" gives
     * 0 and "s12" gives 12.
     */
    private String mySession = "s0";

    /**
     * A new model counts as saved until the first mutation calls setSaved(false).
     */
    private boolean saved = true;

    /**
     * Holds Member entries; getAuthors and clonemembers cast each element to Member and read its
     * Author.
     */
    private List maker;

    /**
     * Same element type and use as maker, shown under the Decider node by getAuthors.
     */
    private List decider;

    private Date date;

    /**
     * Link objects added by the addLink, addSpecialLink and addSpecialArgLink methods, in order of
     * addition; a special link adds one entry per half. remove leaves this list as it is and only
     * hideRequirementLinks takes entries out, so the findLink searches and clone may meet links no
     * longer drawn.
     */
    private List links;

    private DefaultAuthor defaultAuthor;

    /**
     * Transient, so a deserialized model has no repository until setRepository is called; clone
     * passes the same reference to the copy.
     */
    private transient QocModelRepository repository;

    /**
     * Maps a detached copy of each hidden requirement ItemLink to the points list of the original
     * edge. hideRequirementLinks fills it, and showRequirementsLinks and showAllRequirementsLinks
     * reinsert the copies and drop their entries.
     */
    private Map<ItemLink,List> hiddenRequirementLinks; 
    
    /**
     * Starts with empty maker, decider and links lists and an empty hidden-link map, so those
     * getters never return null for a new model.
     */
    public QocModel() {
    	super();
        maker = new LinkedList();
        links = new LinkedList();
        decider = new LinkedList();
        hiddenRequirementLinks = new HashMap<ItemLink,List>();
    }

    /**
     * Scans the roots for the first ItemPosition whose node refers to qn and returns that node, or
     * null if none does. Several positions can show the same node, in which case the first one in
     * root order wins.
     */
    public ItemQocNodes getItemNodes(QocNodes qn) {
        Object[] items = this.getRoots(this);
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ItemPosition) {
                ItemPosition tmp = (ItemPosition) items[i];
                if (tmp.getItemQocNodes().getRef().equals(qn)) {
                    return (tmp.getItemQocNodes());
                }
            }
        }
        return null;
    }

    /**
     * Returns the model's own list, not a copy, so changes made by a caller alter the bookkeeping
     * that findLink and clone rely on.
     */
    public List getLinks() {
        return this.links;
    }

    /**
     * Registered listeners receive saved events from fireSaved and nameChanged events from
     * fireNameChanged.
     */
    public void addQocModelListener(QocModelListener l) {
        this.eventListenerList.add(QocModelListener.class, l);
    }

    public void removeQocModelListener(QocModelListener l) {
        this.eventListenerList.remove(QocModelListener.class, l);
    }

    /**
     * Builds a new QocModelEvent for each listener, with this model as both event source and
     * model.
     */
    public void fireSaved() {
        Object[] listeners = this.eventListenerList.getListenerList();
        // The array alternates class and listener, so stepping back by two from the end visits
        // each listener once, the most recently added first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == QocModelListener.class) {
                ((QocModelListener) listeners[i + 1]).saved(
                        new QocModelEvent(this, this));
            }
        }
    }

    /**
     * Every mutation here calls this, so DorviNix.sharedInstance must exist before the model is
     * edited. The editor refresh runs before the listeners hear of the change.
     */
    public void setSaved(boolean b) {
        saved = b;
        DorviNix.sharedInstance.refreshSave();
        fireSaved();
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Same reverse walk over the class and listener pairs as fireSaved, calling nameChanged
     * instead.
     */
    public void fireNameChanged() {
        Object[] listeners = this.eventListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == QocModelListener.class) {
                ((QocModelListener) listeners[i + 1]).nameChanged(
                        new QocModelEvent(this, this));
            }
        }
    }

    /**
     * Get all positions on the drawing
     * @return List
     */
    public List getPositionList() {
        // Returns a fresh list in root order holding only ItemPosition cells; links, black boxes
        // and other cells are skipped.
        List<Object> positionList = new LinkedList<Object>();
        Object[] all = getRoots(this);
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ItemPosition) {
                positionList.add(all[i]);
            }
        }
        return positionList;
    }

    /**
     * Find a link between two known positions
     * @param source ItemPosition
     * @param target ItemPosition
     * @return ItemLink real link found or else null
     */
    private ItemLink findLink(ItemPosition source, ItemPosition target) {
        // Compares both ends with equals against every entry of links and returns the first match,
        // or null when no entry joins source to target.
        for (int i = 0; i < links.size(); i++) {
            ItemLink il = (ItemLink) links.get(i);
            if (il.getSourcePosition().equals(source) &&
                    il.getTargetPosition().equals(target)) {
                return il;
            }
        }
        return null;
    }

    private ItemSpecialLink findLink(ItemPosition source,
                                     DefaultGraphCell target) {
        // Only the source end is compared; the target argument serves only to select this
        // overload, so the first special link leaving source is returned.
        for (int i = 0; i < links.size(); i++) {
            ItemSpecialLink isl = (ItemSpecialLink) links.get(i);
            if (isl.getSourcePosition().equals(source)) {
                return isl;
            }
        }
        return null;
    }

    private ItemSpecialLink findLink(DefaultGraphCell source,
                                     ItemPosition target) {
        // Only the target end is compared, so the first special link arriving at target is
        // returned whatever its source is.
        for (int i = 0; i < links.size(); i++) {
            ItemSpecialLink isl = (ItemSpecialLink) links.get(i);
            if (isl.getTargetPosition().equals(target)) {
                return isl;
            }
        }
        return null;
    }

    /**
     * Find a link between two unknown positions
     * @param l List
     * @return ItemLink
     */
    private ItemLink findLink(List l) {
        // Picks the option position in l as the source and the criteria position as the target; if
        // l holds several of a kind the last one wins.
        ItemPosition source = null;
        ItemPosition target = null;
        for (int i = 0; i < l.size(); i++) {
            ItemPosition ip = (ItemPosition) l.get(i);
            if (ip.getItemQocNodes() instanceof ItemOption) {
                source = ip;
            }
            if (ip.getItemQocNodes() instanceof ItemCriteria) {
                target = ip;
            }
        }
        // With no option or no criteria in l one end stays null, no entry's position equals null,
        // and the result is null.
        return findLink(source, target);
    }

    /**
     * Find a Link knowing its ID
     * @param id String
     * @return ItemLinkInterface
     */
    public ItemLinkInterface findLink(String id) {
        // Tests every root that implements ItemLinkInterface, so both ItemLink and ItemSpecialLink
        // can match. The two halves of a special link share one id, so the half earlier in root
        // order is the one returned.
        Object[] all = this.getRoots(this);
        for (int i = 0; i < all.length; i++) {
            if ((all[i] instanceof ItemLinkInterface) &&
                ((ItemLinkInterface) all[i]).getLinks().getId().equals(id)) {
                return (ItemLinkInterface) all[i];
            }
        }
        return null;
    }

    /**
     * Same search as findLink(String), restricted to ItemLink roots.
     */
    public ItemLink findItemLink(String id) {
        Object[] all = this.getRoots(this);
        for (int i = 0; i < all.length; i++) {
            if ((all[i] instanceof ItemLink) &&
                ((ItemLink) all[i]).getLinks().getId().equals(id)) {
                return (ItemLink) all[i];
            }
        }
        return null;
    }

    /**
     * Same search restricted to ItemSpecialLink roots; with both halves sharing an id, the half
     * earlier in root order is returned.
     */
    public ItemSpecialLink findItemSpecialLink(String id) {
        Object[] all = this.getRoots(this);
        for (int i = 0; i < all.length; i++) {
            if ((all[i] instanceof ItemSpecialLink) &&
                ((ItemSpecialLink) all[i]).getLinks().getId().equals(id)) {
                return (ItemSpecialLink) all[i];
            }
        }
        return null;
    }

    /**
     * Only a special link leaving an option yields a box. Its target is the DefaultPort that
     * addSpecialLink adds to the black box, and the port's parent is that box. Any other link
     * gives null.
     */
    public BlackBox findBlackBox(ItemLinkInterface iLink) {
        if (iLink instanceof ItemSpecialLink) {
            ItemSpecialLink il = (ItemSpecialLink) iLink;
            if (il.isFromOption()) {
                return (BlackBox) ((DefaultPort) il.getTarget()).getParent();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads the drawn graph rather than the links list, so it returns only the special links
     * currently among the roots, in root order.
     */
    public List getSpecialLinkList() {
        Object[] all = getRoots(this);
        List liens = new LinkedList();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ItemSpecialLink) {
                liens.add(all[i]);
            }
        }
        return liens;
    }

    /**
     * Like getSpecialLinkList, but collects ItemLink roots.
     */
    public List getLinkList() {
        Object[] all = getRoots(this);
        List liens = new LinkedList();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ItemLink) {
                liens.add(all[i]);
            }
        }
        return liens;
    }

    /**
     * Find a QocItem knowing its ID
     * @param id String
     * @return ItemPosition
     */
    public ItemPosition findPosition(String id) {
        // Matches the id of the position object held by each ItemPosition root and returns the
        // first match, or null.
        Object[] all = this.getRoots(this);
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ItemPosition) {
                if (((ItemPosition) all[i]).getPosition().getId().equals(id)) {
                    return (ItemPosition) all[i];
                }
            }
        }
        return null;
    }

    /**
     * Both end vertices of the edge are cast to ItemPosition, so the edge must run between two
     * positions.
     */
    public ItemLink findItemLink(DefaultEdge edge) {
        ItemPosition source = (ItemPosition) this.getSourceVertex(this, edge);
        ItemPosition target = (ItemPosition) this.getTargetVertex(this, edge);
        // Only option-to-criteria edges are searched in links; any other pairing, including
        // criteria-to-option, returns null without a search.
        if ((source.getItemQocNodes() instanceof ItemOption) &&
            (target.getItemQocNodes() instanceof ItemCriteria)) {
            for (int i = 0; i < links.size(); i++) {
                ItemLink il = (ItemLink) links.get(i);
                if (il.getSourcePosition().equals(source) &&
                    il.getTargetPosition().equals(target)) {
                    return il;
                }
            }
        }
        return null;
    }

    public DefaultAuthor getDefaultAuthor() {
        return defaultAuthor;
    }

    /**
     * Inserts m at index 0 under tn, so siblings appear in reverse order of insertion. It then
     * recurses only into sub-authors whose session is this model. Only a tree is built, so the
     * model stays as saved as it was.
     */
    private void addoneauthor(DefaultTreeModel tm, MutableTreeNode tn,
                              Author m) {
        MutableTreeNode tmpn = new DefaultMutableTreeNode(m);
        tm.insertNodeInto(tmpn, tn, 0);
        if ((m.getItemList() != null) && (m.getItemList().size() > 0)) {
            for (int i = 0; i < m.getItemList().size(); i++) {
                Author a = (Author) m.getItemList().get(i);
                if (a.getSession() == this) {
                    addoneauthor(tm, tmpn, a);
                }
            }
        }
    }

    /**
     * FIXME : Pourquoi pas de UndoableEdit
     * @return DefaultTreeModel
     */
    public DefaultTreeModel getAuthors() {
        // The tree has a Root node with Maker at index 0 and Decider at index 1. Since
        // addoneauthor inserts at index 0, makers m1 then m2 appear as m2 above m1. The tree is
        // rebuilt on each call, and the model's saved flag is not touched.
        MutableTreeNode tnroot = new DefaultMutableTreeNode("Root");
        DefaultTreeModel tm = new DefaultTreeModel(tnroot);
        MutableTreeNode tnmaker = new DefaultMutableTreeNode("Maker");
        MutableTreeNode tndec = new DefaultMutableTreeNode("Decider");

        //maker
        tm.insertNodeInto(tnmaker, tnroot, 0);

        // Each maker's author goes under the Maker node along with those of its sub-authors that
        // belong to this model.
        for (int i = 0; i < this.maker.size(); i++) {
            //Un maker et ses enfants
            addoneauthor(tm, tnmaker, ( (Member) maker.get(i)).getAuthor());
        }

        //decider
        tm.insertNodeInto(tndec, tnroot, 1);
        for (int i = 0; i < this.decider.size(); i++) {
            //Un decider et ses enfants
            addoneauthor(tm, tndec, ( (Member) decider.get(i)).getAuthor());
        }
        return tm;
    }

    /**
     * Marks the model unsaved first, then prepares the position. Its bounds come from r, and it is
     * inserted with one attribute map in a single insert call.
     */
    public void addPosition(ItemPosition itemPosition, Rectangle2D r) {
        this.setSaved(false);

        Object[] insert = {
                itemPosition};
        AttributeMap map = new AttributeMap();
        // createRect builds the bounds rectangle from r, so the position appears at r's location
        // and size.
        GraphConstants.setBounds(map, map.createRect(r));
        Map attributeMaps = new Hashtable();
        attributeMaps.put(itemPosition, map);

        // This port is added before any link port, so it is child 0, the child that remove takes
        // along with the position.
        itemPosition.add(new DefaultPort());
        // Binds the position to this model before insertion; clone does the same for each copied
        // position.
        itemPosition.setSession(this);

        // No ConnectionSet is passed, since a new position has no edges yet.
        insert(insert, attributeMaps, null, null, null);
    }

    /**
     * Create a blackBox at position Rectangle2D r on the graph
     * @param r Rectangle2D
     */
    public void addBlackBox(Rectangle2D r) {
        // Same steps as addPosition, but the box gets no session and no node.
        this.setSaved(false);

        BlackBox bb = new BlackBox();
        Object[] insert = {
                bb};
        AttributeMap map = new AttributeMap();
        GraphConstants.setBounds(map, map.createRect(r));
        Map attributeMaps = new Hashtable();
        attributeMaps.put(bb, map);

        // The port is child 0 of the box; links later add more ports as further children.
        bb.add(new DefaultPort());

        insert(insert, attributeMaps, null, null, null);
    }

    /**
     * The edge is inserted into model, which may be a different model from this one, while the
     * links entry and the saved flag belong to this model.
     */
    private void addLink(ItemLink myEdge, QocModel model, int value,
                         List myPointsList, Object source, Object target) {

        this.setSaved(false);

        // The edge joins links before insertion, so findLink and clone can reach it.
        links.add(myEdge);

        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();

        System.out.println("QocModel addLink: "+myEdge.getAttributes());
        /* Set source and target of the edge */
        DefaultGraphCell from = (DefaultGraphCell) source;
        DefaultGraphCell to = (DefaultGraphCell) target;

        // Every link adds a new port to each end cell, so a position gains one port per link end
        // on top of the one from addPosition.
        DefaultPort fromPort = new DefaultPort();
        DefaultPort toPort = new DefaultPort();
        from.add(fromPort);
        to.add(toPort);

        /* Set default attributes for the edge */
        AttributeMap map = new AttributeMap();
        // The style code is kept under the "itemLink" key, so it stays with the edge's attributes,
        // and linkShape rewrites it.
        map.put("itemLink", new Integer(value));
        attributeMap.put(myEdge, map);

        myEdge.setSource(from);
        myEdge.setTarget(to);
        myConnectionSet = new ConnectionSet(myEdge, fromPort, toPort);

        cells = new Object[] {
                myEdge};

       // Defaults for every value are width 1, black and the pattern {8, 0}, a dash of 8 with no
       // gap, which draws a solid line. The switch below then overrides single properties.
       GraphConstants.setLineWidth(map, 1);
        GraphConstants.setDashPattern(map, new float[] {8, 0});
        GraphConstants.setLineColor(map, Color.BLACK);

        // Style codes: 1 dotted {1,6}, 2 dashed {8,4}, 4 and 7 width 2, 5 width 4, 6 dash-dot
        // {1,4,4,4} with a technical arrow end, 8 grey dashed, 9 light grey. Code 3 and any other
        // value keep the default.
        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(map, new float[] {1, 6});
                break;
            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(map, new float[] {8, 4});
                break;
            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(map, 2);
                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(map, 4);
                break;
            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setLineEnd(map, GraphConstants.ARROW_TECHNICAL);
                GraphConstants.setDashPattern(map, new float[] {1, 4, 4, 4});
                break;
            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(map, 2);
                break;
            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(map, Color.GRAY);
                GraphConstants.setDashPattern(map, new float[] {8, 4});
                break;
            case ItemLinkInterface.REQUIREMENT: GraphConstants.setLineColor(map,Color.lightGray); //Requirement link
        }
 
        System.out.println("QocModel addLink: myPOintList: "+myPointsList);
        // Without points, JGraph routes the edge straight between the two ports.
        if (myPointsList != null) {
            GraphConstants.setPoints(map, myPointsList);
        }
        System.out.println("QocModel addLink: "+attributeMap+" "+myConnectionSet);
        // Edge, attributes and connections go in one insert call, so the whole link appears as a
        // single change.
        model.insert(cells, attributeMap, myConnectionSet, null, null);
    }

    /**
     * Inserts into this model through the private overload.
     */
    public void addLink(ItemLink myEdge, int value, List l,
                        Object source, Object target) {
        this.setSaved(false);
        addLink(myEdge, this, value, l, source, target);
    }

    /**
     * Only ItemLink edges are added; any other ItemLinkInterface, such as an ItemSpecialLink, is
     * dropped after the model has been marked unsaved.
     */
    public void addLink(ItemLinkInterface myEdge, QocModel qm, int value,
                        List l,
                        Object source, Object target
            ) {
        this.setSaved(false);
        if (myEdge instanceof ItemLink) {
            addLink( (ItemLink) myEdge, qm, value, l,
                    source, target);
        }
    }

    /**
     * Draws a special link as two halves: mySource from the source cell to a new black box, and
     * myTarget from that box to the target cell. Both halves, the box and their connections are
     * inserted in one call.
     */
    public void addSpecialLink(ItemSpecialLink mySource,
                               ItemSpecialLink myTarget, int value,
                               List mySourcePoints, List myTargetPoints,
                               Object source, Object target) {

        this.setSaved(false);

        // Both halves join links, so a special link takes two entries in that list.
        links.add(mySource);
        links.add(myTarget);

        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();

        AttributeMap map = new AttributeMap();
        Map mapSource = new AttributeMap();
        Map mapTarget = new AttributeMap();

        mapSource.put("itemSpecialLink", new Integer(value));
        mapTarget.put("itemSpecialLink", new Integer(value));

        GraphConstants.setLineWidth(mapSource, 1);
        GraphConstants.setLineWidth(mapTarget, 1);

        if (mySourcePoints != null) {
            GraphConstants.setPoints(mapSource, mySourcePoints);
        }

        if (myTargetPoints != null) {
            GraphConstants.setPoints(mapTarget, myTargetPoints);
        }

        /* Set source and target of the edge */
        DefaultGraphCell from = (DefaultGraphCell) source;
        DefaultGraphCell to = (DefaultGraphCell) target;
        // A new black box is made on every call; its single port is shared by both halves.
        BlackBox cross = new BlackBox();

        DefaultPort fromPort = new DefaultPort();
        DefaultPort toPort = new DefaultPort();
        DefaultPort byPort = new DefaultPort();

        from.add(fromPort);
        to.add(toPort);

        cross.add(byPort);
        // The source and target cells must already carry bounds in their attributes, since the box
        // position is computed from them.
        Rectangle2D sourceP = GraphConstants.getBounds(from.getAttributes());
        Rectangle2D targetP = GraphConstants.getBounds(to.getAttributes());
        myConnectionSet = new ConnectionSet();
        myConnectionSet.connect(mySource, fromPort, byPort);
        myConnectionSet.connect(myTarget, byPort, toPort);

        // The box is placed at the midpoint of the two centres with size 5 by 5, and createRect
        // takes that point as the top-left corner. Centres (100, 40) and (300, 120) give a box at
        // x 200, y 80, whose own centre is (202.5, 82.5), the point findBlackBox later matches.
        GraphConstants.setBounds(map,
                                 map.createRect( (sourceP.getCenterX() +
                targetP.getCenterX()) / 2, (sourceP.getCenterY() +
                                             targetP.getCenterY()) / 2, 5, 5));

        GraphConstants.setBackground(map, Color.BLACK);
        GraphConstants.setForeground(map, Color.BLACK);
        GraphConstants.setOpaque(map, true);

        attributeMap.put(cross, map);

        cells = new Object[] {
                mySource, myTarget, cross};

        GraphConstants.setLineWidth(mapSource, 1);
        GraphConstants.setLineWidth(mapTarget, 1);
        GraphConstants.setDashPattern(mapSource, new float[] {8, 0});
        GraphConstants.setDashPattern(mapTarget, new float[] {8, 0});
        GraphConstants.setLineColor(mapSource, Color.BLACK);
        GraphConstants.setLineColor(mapTarget, Color.BLACK);

        // Same style table as addLink, applied to both halves, except that TO_NEW_QUESTION gets no
        // arrow end and REQUIREMENT keeps the default black.
        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(mapSource, new float[] {1, 6});
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 6});
                break;
            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(mapSource, new float[] {8, 4});
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});
                break;
            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(mapSource, 2);
                GraphConstants.setLineWidth(mapTarget, 2);
                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(mapSource, 4);
                GraphConstants.setLineWidth(mapTarget, 4);
                break;
            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setDashPattern(mapSource, new float[] {1, 4, 4, 4});
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 4, 4, 4});
                break;
            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(mapSource, 2);
                GraphConstants.setLineWidth(mapTarget, 2);
                break;
            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(mapSource, Color.GRAY);
                GraphConstants.setDashPattern(mapSource, new float[] {8, 4});
                GraphConstants.setLineColor(mapTarget, Color.GRAY);
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});
                break;
            default:
                break;
        }

        attributeMap.put(mySource, mapSource);
        attributeMap.put(myTarget, mapTarget);

        // Both halves and the box go in one insert call with the ConnectionSet that wires from,
        // box and to.
        insert(cells, attributeMap, myConnectionSet, null, null);

    }

    /**
     * Add a special link through a black box placed at the given bounds
     * @param mySource ItemSpecialLink
     * @param myTarget ItemSpecialLink
     * @param r Rectangle2D
     * @param measure String
     * @param value int
     * @param mySourcePoints List
     * @param myTargetPoints List
     */
    public void addSpecialLink(ItemSpecialLink mySource,
                               ItemSpecialLink myTarget, Rectangle2D r,
                               String measure, int value, List mySourcePoints,
                               List myTargetPoints) {

        // Works like the other addSpecialLink, but takes its end cells from the halves and places
        // the box at the given bounds.
        this.setSaved(false);
        links.add(mySource);
        links.add(myTarget);
        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();

        AttributeMap map = new AttributeMap();
        Map mapSource = new AttributeMap();
        Map mapTarget = new AttributeMap();

        mapSource.put("itemSpecialLink", new Integer(value));
        mapTarget.put("itemSpecialLink", new Integer(value));

        GraphConstants.setLineWidth(mapSource, 1);
        GraphConstants.setLineWidth(mapTarget, 1);

        if (mySourcePoints != null) {
            GraphConstants.setPoints(mapSource, mySourcePoints);
        }

        if (myTargetPoints != null) {
            GraphConstants.setPoints(mapTarget, myTargetPoints);
        }

        /* Set source and target of the edge */
        DefaultGraphCell from = mySource.getSourcePosition();
        // The ends come from the halves themselves, so mySource must already know its source
        // position and myTarget its target position.
        DefaultGraphCell to = myTarget.getTargetPosition();
        BlackBox cross = new BlackBox();

        DefaultPort fromPort = new DefaultPort();
        DefaultPort toPort = new DefaultPort();
        DefaultPort byPort = new DefaultPort();

        from.add(fromPort);
        to.add(toPort);

        cross.add(byPort);
        myConnectionSet = new ConnectionSet();
        myConnectionSet.connect(mySource, fromPort, byPort);
        myConnectionSet.connect(myTarget, byPort, toPort);

        // The box takes r exactly, with no midpoint computation.
        GraphConstants.setBounds(map, map.createRect(r));
        // A non-empty measure is drawn as the box's value on a white background; null or empty
        // leaves a solid black box.
        if (measure != null && measure.length() > 0) {
            GraphConstants.setValue(map, measure);
            GraphConstants.setBackground(map, Color.WHITE);
            GraphConstants.setForeground(map, Color.BLACK);
        } else {
            GraphConstants.setBackground(map, Color.BLACK);
            GraphConstants.setForeground(map, Color.BLACK);
        }
        GraphConstants.setOpaque(map, true);

        attributeMap.put(cross, map);

        cells = new Object[] {
                mySource, myTarget, cross};

        GraphConstants.setLineWidth(mapSource, 1);
        GraphConstants.setLineWidth(mapTarget, 1);
        GraphConstants.setDashPattern(mapSource, new float[] {8, 0});
        GraphConstants.setDashPattern(mapTarget, new float[] {8, 0});
        GraphConstants.setLineColor(mapSource, Color.BLACK);
        GraphConstants.setLineColor(mapTarget, Color.BLACK);

        // Same table as the other addSpecialLink: no arrow end for TO_NEW_QUESTION, default black
        // for REQUIREMENT.
        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(mapSource, new float[] {1, 6});
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 6});
                break;

            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(mapSource, new float[] {8, 4});
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});
                break;

            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(mapSource, 2);
                GraphConstants.setLineWidth(mapTarget, 2);
                break;

            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(mapSource, 4);
                GraphConstants.setLineWidth(mapTarget, 4);
                break;

            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setDashPattern(mapSource, new float[] {1, 4, 4, 4});
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 4, 4, 4});
                break;

            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(mapSource, 2);
                GraphConstants.setLineWidth(mapTarget, 2);
                break;

            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(mapSource, Color.GRAY);
                GraphConstants.setDashPattern(mapSource, new float[] {8, 4});
                GraphConstants.setLineColor(mapTarget, Color.GRAY);
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});
                break;

            default:
                break;
        }

        attributeMap.put(mySource, mapSource);
        attributeMap.put(myTarget, mapTarget);

        insert(cells, attributeMap, myConnectionSet, null, null);
    }

    /**
     * Add an arg connection between special link and edge
     * @param myEdge ItemSpecialLink
     * @param mySource BlackBox
     * @param value int
     * @param target Object
     */
    public void addSpecialArgLink(ItemSpecialLink myEdge, Object mySource, //from option or criteria
                                  int value, Object target) {

        // Adds one special link from an existing black box to an existing target cell; neither end
        // is inserted again here.
        this.setSaved(false);
        links.add(myEdge);

        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();

        Map mapTarget = new AttributeMap();

        mapTarget.put("itemSpecialLink", new Integer(value));

        GraphConstants.setLineWidth(mapTarget, 1);

        /* Set source and target of the edge */
        DefaultGraphCell from = (BlackBox) mySource;
        // mySource is cast to BlackBox on the line above, so passing any other cell type fails
        // with a ClassCastException.
        DefaultGraphCell to = (DefaultGraphCell) target;

        DefaultPort toPort = new DefaultPort();
        DefaultPort fromPort = new DefaultPort();

        to.add(toPort);
        from.add(fromPort);

        myConnectionSet = new ConnectionSet();
        myConnectionSet.connect(myEdge, fromPort, toPort);

        // Only the edge is inserted, so the box and the target must already be in the model.
        cells = new Object[] {
                myEdge};

        GraphConstants.setLineWidth(mapTarget, 1);
        GraphConstants.setDashPattern(mapTarget, new float[] {8, 0});
        GraphConstants.setLineColor(mapTarget, Color.BLACK);

        // Same codes as addSpecialLink, applied to the single edge.
        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 6});

                break;
            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});

                break;
            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);

                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 4);
                break;

            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 4, 4, 4});
                break;

            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);
                break;
            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(mapTarget, Color.GRAY);
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});
                break;
            default:
                break;
        }

        attributeMap.put(myEdge, mapTarget);
        insert(cells, attributeMap, myConnectionSet, null, null);
    }

    /**
     * Add an arg connection between special link and something other than edge
     * @param myTarget ItemSpecialLink
     * @param rect Rectangle
     * @param value int
     */
    public void addSpecialArgLink(ItemSpecialLink myTarget, Rectangle rect,
                                  int value) {

        // Creates a new plain DefaultGraphCell as the start of the link, placed at rect as a solid
        // black opaque cell, and inserts it with the link.
        this.setSaved(false);

        links.add(myTarget);

        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();

        AttributeMap mapTarget = new AttributeMap();

        mapTarget.put("itemSpecialLink", new Integer(value));

        GraphConstants.setLineWidth(mapTarget, 1);

        /* Set source and target of the edge */
        DefaultGraphCell from = new DefaultGraphCell();
        // The end is read from the link itself, so myTarget must already know its target position.
        DefaultGraphCell to = myTarget.getTargetPosition();

        DefaultPort toPort = new DefaultPort();
        DefaultPort fromPort = new DefaultPort();

        to.add(toPort);
        from.add(fromPort);

        myConnectionSet = new ConnectionSet();
        myConnectionSet.connect(myTarget, fromPort, toPort);

        // The same map is then stored for both the new cell and the edge, so both receive the
        // bounds, colours and line settings written into it.
        GraphConstants.setBounds(mapTarget, mapTarget.createRect(rect));

        GraphConstants.setBackground(mapTarget, Color.BLACK);
        GraphConstants.setForeground(mapTarget, Color.BLACK);
        GraphConstants.setOpaque(mapTarget, true);

        attributeMap.put(from, mapTarget);

        // The new cell is not a BlackBox, but findBlackBox accepts any non-position cell with
        // bounds, so it can still be found by its centre.
        cells = new Object[] {
                myTarget, from};

        GraphConstants.setLineWidth(mapTarget, 1);
        GraphConstants.setDashPattern(mapTarget, new float[] {8, 0});
        GraphConstants.setLineColor(mapTarget, Color.BLACK);

        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 6});

                break;
            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});

                break;
            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);

                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 4);
                break;

            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 4, 4, 4});
                break;

            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);
                break;
            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(mapTarget, Color.GRAY);
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});

                break;
            default:
                break;
        }
        attributeMap.put(myTarget, mapTarget);

        insert(cells, attributeMap, myConnectionSet, null, null);

    }

    // from blackbox to position
    public void addSpecialArgLink(ItemSpecialLink myEdge, BlackBox bb,
                                  int value) {

        // Connects an existing link half from bb to the link's own target position and inserts bb
        // along with the edge.
        this.setSaved(false);
        links.add(myEdge);

        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();

        AttributeMap mapTarget = new AttributeMap();

        mapTarget.put("itemSpecialLink", new Integer(value));

        GraphConstants.setLineWidth(mapTarget, 1);

        /* Set source and target of the edge */
        DefaultGraphCell to = myEdge.getTargetPosition();

        DefaultPort toPort = new DefaultPort();
        DefaultPort bbPort = new DefaultPort();

        to.add(toPort);
        // bb gets a new port whose parent is bb, the relation getOtherLinkBetweenOptionAndCriteria
        // follows back from a link's source port.
        bb.add(bbPort);

        myConnectionSet = new ConnectionSet();
        myConnectionSet.connect(myEdge, bbPort, toPort);

        // No attribute map is given for bb, so it is inserted with whatever attributes it already
        // holds.
        cells = new Object[] {
                myEdge, bb};

        GraphConstants.setLineWidth(mapTarget, 1);
        GraphConstants.setDashPattern(mapTarget, new float[] {8, 0});
        GraphConstants.setLineColor(mapTarget, Color.BLACK);

        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 6});

                break;
            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});

                break;
            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);

                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 4);
                break;

            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 4, 4, 4});
                break;

            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);
                break;
            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(mapTarget, Color.GRAY);
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});
                break;
            default:
                break;
        }

        attributeMap.put(myEdge, mapTarget);
        insert(cells, attributeMap, myConnectionSet, null, null);
    }

    // from blackbox to blackbox
    public void addSpecialArgLink(ItemSpecialLink myEdge, //criteriaLink
                                  BlackBox bb, //blackbox to build
                                  DefaultGraphCell arg, //arg can be edge or blackbox
                                  List myPoints, int value //if points are required
            ) {

        // Connects from bb to arg, which may be an edge or a black box. bb is inserted with the
        // edge, while arg must already be in the model.
        this.setSaved(false);
        links.add(myEdge);

        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();

        AttributeMap mapTarget = new AttributeMap();

        mapTarget.put("itemSpecialLink", new Integer(value));

        GraphConstants.setLineWidth(mapTarget, 1);

        // Points are set only when given; otherwise the edge runs straight between the two ports.
        if (myPoints != null) {
            GraphConstants.setPoints(mapTarget, myPoints);
        }

        DefaultPort argPort = new DefaultPort();
        DefaultPort bbPort = new DefaultPort();

        // A port can be added to an edge because in JGraph an edge is itself a cell that can hold
        // children.
        arg.add(argPort);
        bb.add(bbPort);

        myConnectionSet = new ConnectionSet();
        myConnectionSet.connect(myEdge, bbPort, argPort);

        // arg is not in this array; only its new port is reached, through the ConnectionSet.
        cells = new Object[] {
                myEdge, bb};

        GraphConstants.setLineWidth(mapTarget, 1);
        GraphConstants.setDashPattern(mapTarget, new float[] {8, 0});
        GraphConstants.setLineColor(mapTarget, Color.BLACK);

        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 6});

                break;
            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});

                break;
            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);

                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 4);
                break;

            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setDashPattern(mapTarget, new float[] {1, 4, 4, 4});
                break;

            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(mapTarget, 2);
                break;
            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(mapTarget, Color.GRAY);
                GraphConstants.setDashPattern(mapTarget, new float[] {8, 4});

                break;
            default:
                break;
        }

        attributeMap.put(myEdge, mapTarget);
        insert(cells, attributeMap, myConnectionSet, null, null);

    }

    /**
     * Restyles an edge that is already drawn. The map holds only the keys set here, and edit
     * merges them into the edge's current attributes, so its points and ports stay as they were.
     */
    public void linkShape(ItemLink arc, int value) {
        Map attributeMap = new Hashtable();
        Map map = new AttributeMap();
        map.put("itemLink", new Integer(value));

        GraphConstants.setLineWidth(map, 1);
        GraphConstants.setDashPattern(map, new float[] {8, 0});
        GraphConstants.setLineColor(map, Color.BLACK);

        // Same table as addLink, without the REQUIREMENT case, so a requirement link restyled here
        // goes back to black.
        switch (value) {
            case ItemLinkInterface.STRONGLY_DENIED:
                GraphConstants.setDashPattern(map, new float[] {1, 6});
                break;
            case ItemLinkInterface.DENIED:
                GraphConstants.setDashPattern(map, new float[] {8, 4});
                break;
            case ItemLinkInterface.SUPPORTED:
                GraphConstants.setLineWidth(map, 2);
                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED:
                GraphConstants.setLineWidth(map, 4);
                break;
            case ItemLinkInterface.TO_NEW_QUESTION:
                GraphConstants.setLineEnd(map, GraphConstants.ARROW_TECHNICAL);
                GraphConstants.setDashPattern(map, new float[] {1, 4, 4, 4});
                break;
            case ItemLinkInterface.ARGUMENT_SUPPORTED:
                GraphConstants.setLineWidth(map, 2);
                break;
            case ItemLinkInterface.ARGUMENT_DENIED:
                GraphConstants.setLineColor(map, Color.GRAY);
                GraphConstants.setDashPattern(map, new float[] {8, 4});
                break;
            default:
                break;
        }

        attributeMap.put(arc, map);
        // The change goes through edit, and the model is marked unsaved only after it has been
        // applied, the opposite of the add methods.
        edit(attributeMap, null, null, null);
        this.setSaved(false);
    }

    /**
     * Restyles one special link half; every branch sets the line colour explicitly, so any value,
     * known or not, ends up with a colour.
     */
    public void linkShape(ItemSpecialLink arc, int value) {
        Map attributeMap = new Hashtable();
        Map map = new AttributeMap();
        map.put("itemSpecialLink", new Integer(value));
        GraphConstants.setLineWidth(map, 1);
        GraphConstants.setDashPattern(map, new float[] {8, 0});

        // Unlike addSpecialLink, this table lists OTHER and NEUTRAL and gives TO_NEW_QUESTION an
        // arrow end.
        switch(value)
        {
            case ItemLinkInterface.OTHER: GraphConstants.setLineColor(map, Color.BLACK);
                    break;
            case ItemLinkInterface.STRONGLY_DENIED: GraphConstants.setLineColor(map, Color.BLACK); 
                    GraphConstants.setDashPattern(map, new float[] { 1, 6 });
                     break;
            case ItemLinkInterface.DENIED: GraphConstants.setLineColor(map, Color.BLACK); 
                    GraphConstants.setDashPattern(map, new float[] {8,4 });
                break;
            case ItemLinkInterface.NEUTRAL: GraphConstants.setLineColor(map, Color.BLACK);break;
            case ItemLinkInterface.SUPPORTED: GraphConstants.setLineColor(map, Color.BLACK);GraphConstants.setLineWidth(map, 2);
                break;
            case ItemLinkInterface.STRONGLY_SUPPORTED: GraphConstants.setLineColor(map, Color.BLACK);GraphConstants.setLineWidth(map, 4);break;
            case ItemLinkInterface.TO_NEW_QUESTION: GraphConstants.setLineColor(map, Color.BLACK);
                    GraphConstants.setLineEnd(map, GraphConstants.ARROW_TECHNICAL);
                    GraphConstants.setDashPattern(map, new float[] { 1, 4, 4, 4 });
                    break;
            case ItemLinkInterface.ARGUMENT_SUPPORTED: GraphConstants.setLineColor(map, Color.BLACK); GraphConstants.setLineWidth(map, 2);break;
            case ItemLinkInterface.ARGUMENT_DENIED: GraphConstants.setLineColor(map, Color.GRAY);GraphConstants.setDashPattern(map, new float[] {8,4});break;
            default: GraphConstants.setLineColor(map,Color.BLACK);           
        }            

        attributeMap.put(arc, map);
        edit(attributeMap, null, null, null);
        this.setSaved(false);
    }

    /**
     * Restyles both halves of a special link in one edit, so they always share the new value.
     */
    public void linkShape(ItemSpecialLink arc1, ItemSpecialLink arc2,
                          int value) {
        Map attributeMap = new Hashtable();

        Map map1 = new AttributeMap();
        Map map2 = new AttributeMap();

        map1.put("itemSpecialLink", new Integer(value));
        map2.put("itemSpecialLink", new Integer(value));

        GraphConstants.setLineWidth(map1, 1);
        GraphConstants.setDashPattern(map1, new float[] {8, 0});

        GraphConstants.setLineWidth(map2, 1);
        GraphConstants.setDashPattern(map2, new float[] {8, 0});

        GraphConstants.setLineColor(map1, Color.BLACK);
        GraphConstants.setLineColor(map2, Color.BLACK);

        // Each value is compared in turn against the constants; TO_NEW_QUESTION here changes only
        // the dash pattern, with no arrow end.
        if (value == ItemLinkInterface.STRONGLY_DENIED) {
            GraphConstants.setDashPattern(map1, new float[] {1, 6});
            GraphConstants.setDashPattern(map2, new float[] {1, 6});
        }
        if (value == ItemLinkInterface.DENIED) {
            GraphConstants.setDashPattern(map1, new float[] {8, 4});
            GraphConstants.setDashPattern(map2, new float[] {8, 4});
        }
        if (value == ItemLinkInterface.SUPPORTED) {
            GraphConstants.setLineWidth(map1, 2);
            GraphConstants.setLineWidth(map2, 2);
        }
        if (value == ItemLinkInterface.STRONGLY_SUPPORTED) {
            GraphConstants.setLineWidth(map1, 4);
            GraphConstants.setLineWidth(map2, 4);
        }
        if (value == ItemLinkInterface.TO_NEW_QUESTION) {
            GraphConstants.setDashPattern(map1, new float[] {1, 4, 4, 4});
            GraphConstants.setDashPattern(map2, new float[] {1, 4, 4, 4});
        }
        if (value == ItemLinkInterface.ARGUMENT_SUPPORTED) {
            GraphConstants.setLineWidth(map1, 2);
            GraphConstants.setLineWidth(map2, 2);
        }
        if (value == ItemLinkInterface.ARGUMENT_DENIED) {
            GraphConstants.setLineColor(map1, Color.GRAY);
            GraphConstants.setLineColor(map2, Color.GRAY);
            GraphConstants.setDashPattern(map1, new float[] {8, 4});
            GraphConstants.setDashPattern(map2, new float[] {8, 4});
        }

        attributeMap.put(arc1, map1);
        attributeMap.put(arc2, map2);

        // A single edit carries both maps, so the halves change together.
        edit(attributeMap, null, null, null);
        this.setSaved(false);
    }

    /**
     * Created on first use by getUndoManager and then kept.
     */
    private GraphUndoManager undoManager = null;

    /**
     * Only creates the manager; it records edits once it is registered as an undoable edit
     * listener.
     */
    public GraphUndoManager getUndoManager() {
        if (undoManager == null) {
            // After the base class records each edit, the editor's undo state is refreshed so that
            // it reflects the new entry.
            undoManager = new GraphUndoManager() {
                public void undoableEditHappened(UndoableEditEvent e) {
                    super.undoableEditHappened(e);
                    DorviNix.sharedInstance.refreshUndo();
                }
            };
        }
        return undoManager;
    }

    /**
     * Counts roots that are ItemQocNodes referring to n; ItemPosition roots are not ItemQocNodes,
     * so only such nodes placed directly among the roots count.
     */
    private int count(Object[] root, QocNodes n) {
        int tmp = 0;
        for (int i = 0; i < root.length; i++) {
            if ( (root[i] instanceof ItemQocNodes) &&
                ( ( (ItemQocNodes) root[i]).getRef().equals(n))) {
                tmp++;
            }
        }
        return tmp;
    }

    /**
     * Widens the removal so that connected pieces go along. A black box takes its children and its
     * edges. A position takes its first child, the port added by addPosition, and its edges. A
     * special link between option and criteria, or criteria and factor, takes the black box in
     * its middle. The set collapses cells reached more than once, everything leaves in one
     * super.remove call, and the model is marked unsaved.
     */
    public void remove(Object[] roots) {
        // A set, so a cell reached both as a root and as a neighbour's edge is removed once.
        Set todelete = new HashSet();
        for (int i = 0; i < roots.length; i++) {
            todelete.add(roots[i]);
            if (roots[i] instanceof BlackBox) {
                List childList = ( (BlackBox) roots[i]).getChildren();
                todelete.addAll(childList);
                //Also remove all edges connected to the deleted object
                Set arcsToDelete = getEdges(this,new Object[]{roots[i]});
                todelete.addAll(arcsToDelete);
            }// end if
            if (roots[i] instanceof ItemPosition) {
                todelete.add( ( (ItemPosition) roots[i]).getChildAt(0));
                //Also remove all edges connected to the deleted object
                Set arcsToDelete = getEdges(this,new Object[]{roots[i]});
                todelete.addAll(arcsToDelete);
                //if the deleted position is an option, a criteria or a factor that should also delete all the special links it has through a black box
                if (((((ItemPosition) roots[i]).getItemQocNodes()) instanceof ItemOption ) 
                    || ((((ItemPosition) roots[i]).getItemQocNodes()) instanceof ItemCriteria )
                    || ((((ItemPosition) roots[i]).getItemQocNodes()) instanceof ItemFactor )){
                    
                    java.util.Iterator it = arcsToDelete.iterator();
                    while (it.hasNext()){
                        Object obj = it.next();
                        if (obj instanceof ItemSpecialLink){
                            DefaultGraphCell dgc;
                            // The black box is the end that is not this position: the target of a
                            // link leaving it, the source of one reaching it.
                            if (((ItemSpecialLink) obj).getSourcePosition() == roots[i])
                                dgc = ((ItemSpecialLink) obj).getTargetPosition();
                            else
                                dgc = ((ItemSpecialLink) obj).getSourcePosition();
                            // The box is looked up again among the roots by the centre of dgc's
                            // bounds, so the cell removed is whichever root lies exactly at that
                            // centre; the result is cast to BlackBox below.
                            Object o = findBlackBox(GraphConstants.getBounds(dgc.getAttributes()));
                            Set newArcsToDelete = getEdges(this,new Object[]{o});
                            todelete.addAll(newArcsToDelete);
                            todelete.add(o);
                            List childList = ( (BlackBox) o).getChildren();
                            todelete.addAll(childList);                            
                        }
                                                    
                    }
                }                
            } // end if                                    
            else if (roots[i] instanceof ItemSpecialLink){
                ItemSpecialLink il = (ItemSpecialLink) roots[i];
                // Links between option and criteria, or criteria and factor, have a black box in
                // the middle to take along.
                if (il.isBetweenOptionAndCriteria() || il.isBetweenCriteriaAndFactor()){
                    DefaultGraphCell dgc;
                    // From an option or criteria the box is at the target end; for a link arriving
                    // at a criteria or factor it is at the source end.
                    if (il.isFromOption() || il.isFromCriteria())
                        dgc = il.getTargetPosition();
                    else
                        dgc = il.getSourcePosition();
                    Object o = findBlackBox(GraphConstants.getBounds(dgc.getAttributes()));
                    Set arcsToDelete = getEdges(this,new Object[]{o});
                    todelete.addAll(arcsToDelete);
                    todelete.add(o);
                    List childList = ( (BlackBox) o).getChildren();
                    todelete.addAll(childList);
                }
            }
        } // end for

        // Only the graph changes: link objects stay in links, and clone later skips those that no
        // longer have a clone.
        super.remove(todelete.toArray());
        this.setSaved(false);
    }

    /**
     * JGraph applies each attribute change without calling the cell's changeAttributes, where a
     * position marks its session unsaved, so each edited position is told here.
     */
    protected Map handleAttributes(Map attributes) {
        // A null map is passed to JGraph unchanged; otherwise each edited position is notified
        // before the base class applies the change.
        if (attributes != null)
            for (Object cell : attributes.keySet())
                if (cell instanceof ItemPosition)
                    ((ItemPosition) cell).changeAttributes(new Hashtable());
        return super.handleAttributes(attributes);
    }

    /**
     * Swaps the node on every position showing initial for next and relabels it, all in one edit
     * call.
     */
    public void setAll(ItemQocNodes initial, ItemQocNodes next) {
        Object[] allMyCell = this.getRoots(this);
        Map attributeMap = new Hashtable();
        for (int i = 0; i < allMyCell.length; i++) {
            if (allMyCell[i] instanceof ItemPosition) {
                ItemPosition ip = (ItemPosition) allMyCell[i];

                if (ip.getItemQocNodes().equals(initial)) {
                    AttributeMap m = new AttributeMap();
                    // Both the "item" entry and the displayed value change together; positions
                    // that do not show initial get no entry and keep their attributes.
                    m.put("item", next);
                    GraphConstants.setValue(m, next.getLabel());
                    attributeMap.put(allMyCell[i], m);
                }
            }
        }
        edit(attributeMap, null, null, null);
        this.setSaved(false);
    }

    public String getSessionId() {
        return mySession;
    }

    public void setSessionId(String session) {
        mySession = session;
    }

    public List getMaker() {
        return maker;
    }

    /**
     * The list is stored as given, not copied, so the caller and the model share it.
     */
    public void setMaker(List maker) {
        this.maker = maker;
    }

    public List getDecider() {
        return decider;
    }

    public void setDecider(List decider) {
        this.decider = decider;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Copies the id and name of an author of session s into a new Author of session t under p.
     * Authors of other sessions, or already in t, are not copied, but their sub-authors are still
     * visited, and go under the copy when there is one. An author met twice, as maker and as
     * decider, is copied once.
     */
    public void cloneauthors(Author a, QocModel s, QocModel t,
                             Author p) {

        //Test quand on vient d'auteurs multiples, on ne duplique
        // que les auteurs lies à la page
        Author b = null;
        // Session tests use equals, while hasCopy compares sessions by identity.
        if (a.getSession() != null && a.getSession().equals(s) &&
            ! (a.getSession().equals(t)) && ! hasCopy(p, a, t)) {
            b = new Author();
            b.setId(a.getId());
            b.setName(a.getName());
            b.setSession(t);
            p.addMember(b);
        }
        // Sub-authors are always visited, even when a itself was not copied.
        if (a.getItemList().size() > 0) {
            for (int i = 0; i < a.getItemList().size(); i++) {
                Author a1 = (Author) a.getItemList().get(i);
                // When a was not copied, the copies of its sub-authors are added under a itself.
                cloneauthors(a1, s, t, b != null ? b : a);
            }
        }
    }

    /** Whether p already holds a copy of a in session t */
    private boolean hasCopy(Author p, Author a, QocModel t) {
        for (int i = 0; i < p.getItemList().size(); i++) {
            Author b = (Author) p.getItemList().get(i);
            if (b.getSession() == t && b.getId().equals(a.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks each member's author tree from the top, copying the authors of s into t; the Member
     * objects themselves are not copied.
     */
    public void clonemembers(List l, QocModel s, QocModel t) {
        for (int i = 0; i < l.size(); i++) {
            Member ma = (Member) l.get(i); //for each maker

            cloneauthors(ma.getAuthor(), s, t, null);
        }
    }

    /**
     * Searches only the values of m, the cloned cells, and returns the first position whose id
     * matches, in the map's iteration order.
     */
    private ItemPosition findPosition(String id, Map m) {
        Iterator i = m.entrySet().iterator();
        while (i.hasNext()) {
            Object obj = ( (Map.Entry) i.next()).getValue();
            if (obj instanceof ItemPosition) {
                ItemPosition ip = (ItemPosition) obj;
                if (ip.getPosition().getId().equals(id)) {
                    return ip;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findPosition(String, Map), returned as Object for the port wiring in clone.
     */
    private Object findObject(String id, Map m) {
        Iterator i = m.entrySet().iterator();
        while (i.hasNext()) {
            Object obj = ( (Map.Entry) i.next()).getValue();
            if (obj instanceof ItemPosition) {
                ItemPosition ip = (ItemPosition) obj;
                if (ip.getPosition().getId().equals(id)) {
                    return obj;
                }
            }
        }
        return null;
    }

    /**
     * Searches the values of m, the cloned cells, for the first non-position cell whose bounds
     * centre equals r's, in the map's iteration order.
     */
    private Object findBlackBox(Rectangle2D r, Map m){
        Iterator i = m.entrySet().iterator();
        while (i.hasNext()) {
            Object obj = ( (Map.Entry) i.next()).getValue();
            // Edges are also DefaultGraphCells, but they usually carry no bounds and are skipped
            // by the null check below.
            if (obj instanceof DefaultGraphCell && !(obj instanceof ItemPosition)) {                
                DefaultGraphCell d = (DefaultGraphCell) obj;
                Rectangle2D bb = GraphConstants.getBounds(d.getAttributes());
                if (bb != null){
                    // Centres are compared with ==, so a box with top-left (200, 80) and size 5 by
                    // 5 matches only an r centred at exactly (202.5, 82.5).
                    if ((bb.getCenterX()) == (r.getCenterX())){                    
                        if ((bb.getCenterY()) == (r.getCenterY())){
                            return obj;                      
                        }
                    }
                }                
            }
        }
        return null;
    }
    
    /**
     * Same centre test as findBlackBox(Rectangle2D, Map), over this model's roots in root order.
     */
    private Object findBlackBox(Rectangle2D r){
        Object[] roots = getRoots(this);
        for (int i=0;i<roots.length;i++){
            if (roots[i] instanceof DefaultGraphCell && ! (roots[i] instanceof ItemPosition)){
                DefaultGraphCell d = (DefaultGraphCell) roots[i];
                Rectangle2D bb = GraphConstants.getBounds(d.getAttributes());
                if (bb != null){
                    if ((bb.getCenterX()) == (r.getCenterX())){                    
                        if ((bb.getCenterY()) == (r.getCenterY())){
                            return roots[i];        
                        }
                    }
                }
                
            }
        }
        return null;
    }

    /**
     * Builds a detached copy. Cells are cloned through cloneCells, whose map pairs each cell of
     * this model with its clone. Each position clone gets its session and its own port, as in
     * addPosition. Each link clone then gets fresh ports on its cloned end cells and
     * is wired through one shared ConnectionSet. Any exception is thrown on, so the caller never
     * gets a partly built copy.
     */
    public Object clone() {

        // The copy starts empty with its own lists and map; everything below is added to it.
        QocModel o = new QocModel();

        try {
            // The repository reference is shared, not copied.
            o.setRepository(this.getRepository());
            // m maps each cell of this model to its clone. A special link's own original is its key;
            // every other lookup below searches the values of m, the clones.
            Map m = cloneCells(this.getRoots(this));
            // New lists holding the same Member objects, so adding a member to the copy does not
            // change this model.
            o.setDecider(new LinkedList(decider));
            o.setMaker(new LinkedList(maker));

            // Authors belonging to this model are copied into the copy's session.
            clonemembers(o.getDecider(), this, o);
            clonemembers(o.getMaker(), this, o);
            // The copy has no listeners yet, so this call only marks it unsaved and refreshes the
            // editor.
            o.setSaved(false);

            // A single ConnectionSet collects the wiring of every cloned link, so all connections
            // are applied by the one insert at the end.
            ConnectionSet cs = new ConnectionSet();
            // The copy's links are the clones of this model's links that are still drawn, in order.
            o.links = new LinkedList();
            for (int j = 0; j < links.size(); j++) {
                if (m.get(links.get(j)) != null)
                    o.links.add(m.get(links.get(j)));
            }
            //Prendre absolument tous les liens
            Iterator i = m.entrySet().iterator();
            // Each entry pairs an original cell, the key, with its clone, the value.
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                Object obj = entry.getValue();
                if (obj instanceof ItemPosition) {
                    ( (ItemPosition) obj).setSession(o);
                    ( (ItemPosition) obj).add(new DefaultPort());
                }
                if (obj instanceof ItemLink) {
                    ItemLink il = (ItemLink) obj;
                    // The original is found in this model by link id, and its ends are matched to
                    // clones by position id, so a duplicated position id connects to whichever
                    // clone findObject meets first.
                    ItemLink ilOld = findItemLink(il.getLinks().getId());
                    Object oSource = findObject(
                            ( (ItemPosition) ilOld.getSourcePosition()).
                            getPosition().getId(), m);
                    DefaultPort sp = new DefaultPort();
                    ( (DefaultGraphCell) oSource).add(sp);
                    Object oTarget = findObject(
                            ( (ItemPosition) ilOld.getTargetPosition()).
                            getPosition().getId(), m);
                    DefaultPort tp = new DefaultPort();
                    ( (DefaultGraphCell) oTarget).add(tp);

                    // The clone is wired to two new ports, one on each cloned end position.
                    cs.connect(il, sp, tp);
                }
                else if (obj instanceof ItemSpecialLink){
                    ItemSpecialLink il = (ItemSpecialLink) obj;
                    //Both halves of a special link share the same id: the map's key is the half this clone copies
                    ItemSpecialLink ilOld = (ItemSpecialLink) entry.getKey();
                    // A from-option (or from-criteria) half runs from the cloned position to the
                    // black box clone found at the same bounds centre.
                    if (ilOld.isFromOption() || ilOld.isFromCriteria()){
                        Object oSource = findObject(((ItemPosition)ilOld.getSourcePosition()).getPosition().getId(),m);
                        System.err.println("oSOurce "+oSource);
                        System.err.println(((DefaultGraphCell)oSource).getChildren());
                        DefaultPort sp = new DefaultPort();                        
                        ((DefaultGraphCell)oSource).add(sp);  
                        DefaultGraphCell dgcT = ilOld.getTargetPosition(); 
                        DefaultPort tp = new DefaultPort();
                        ((DefaultGraphCell)findBlackBox(GraphConstants.getBounds(dgcT.getAttributes()),m)).add(tp);
                        cs.connect(il, sp, tp);                        
                    }
                    else if (ilOld.isToCriteria()){
                        // A half arriving at a criteria has its box at the source end; the box
                        // clone is found at the same bounds centre as the original box.
                        Object oTarget = findObject(((ItemPosition)ilOld.getTargetPosition()).getPosition().getId(),m);                        
                        DefaultPort tp = new DefaultPort();                        
                        (( DefaultGraphCell )oTarget).add(tp);  
                        DefaultGraphCell dgcS = ilOld.getSourcePosition(); 
                        DefaultPort sp = new DefaultPort();
                        ((DefaultGraphCell)findBlackBox(GraphConstants.getBounds(dgcS.getAttributes()),m)).add(sp);
                        cs.connect(il, sp, tp);                        
                    }   
                    else  { //Link from a black box to a position
                        Object oTarget = findObject(((ItemPosition)ilOld.getTargetPosition()).getPosition().getId(),m);                    
                        DefaultPort tp = new DefaultPort();
                        ((DefaultGraphCell)oTarget).add(tp);
                        DefaultGraphCell dgcS = ilOld.getSourcePosition(); 
                        DefaultPort sp = new DefaultPort();                       
                        ((DefaultGraphCell)findBlackBox(GraphConstants.getBounds(dgcS.getAttributes()),m)).add(sp);
                        cs.connect(il, sp, tp);
                        
                    }
                }                
            } //end while
            // All clones, positions, boxes and links alike, go in one insert with the shared
            // ConnectionSet and no attribute map, so each keeps the attributes it was cloned with.
            Object[] cells = m.values().toArray();

            //arcs
            o.insert(cells, null, cs, null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        return o;
    }

    /**
     * Reads the session id after its first character: "s0" gives 0, "s12" gives 12, and a
     * one-character id such as "s" gives -1. A non-numeric tail such as "s1a" throws
     * NumberFormatException.
     */
    public Integer getNumberId() {
        String s;
        Integer i;
        if (mySession.substring(1).length() >= 1) { //Tokenizer a revoir
            s = mySession.substring(1);
            i = new Integer(s);
        } else {
            i = new Integer( -1);
        }
        return i;
    }

    public QocModelRepository getRepository() {
        return repository;
    }

    public void setRepository(QocModelRepository repository) {
        this.repository = repository;
    }

    /**
     * For a half arriving at a criteria, returns the half leaving the option that shares the same
     * Links object and is not is itself; any other kind of link gives null.
     */
    public ItemSpecialLink getOptionBlackBoxLink(ItemSpecialLink is) {
        if (is.isToCriteria()) {
            List l = this.getSpecialLinkList();
            for (int i = 0; i < l.size(); i++) {
                ItemSpecialLink tmp = (ItemSpecialLink) l.get(i);
                if (tmp.isFromOption() &&
                    tmp.getLinks().equals(is.getLinks())) {
                    if (!tmp.equals(is)) {
                        return tmp;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * The reverse of getOptionBlackBoxLink: from the option-side half it finds the criteria-side
     * half sharing the same Links object.
     */
    public ItemSpecialLink getBlackBoxCriteriaLink(ItemSpecialLink is) {
        if (is.isFromOption()) {
            List l = this.getSpecialLinkList();
            for (int i = 0; i < l.size(); i++) {
                ItemSpecialLink tmp = (ItemSpecialLink) l.get(i);
                if (tmp.isToCriteria() &&
                    tmp.getLinks().equals(is.getLinks())) {
                    if (!tmp.equals(is)) {
                        return tmp;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * For a half arriving at a factor, returns the half leaving the criteria that shares the same
     * Links object, or null.
     */
    public ItemSpecialLink getCriteriaBlackBoxLink(ItemSpecialLink is) {
        if (is.isToFactor()) {
            List l = this.getSpecialLinkList();
            for (int i = 0; i < l.size(); i++) {
                ItemSpecialLink tmp = (ItemSpecialLink) l.get(i);
                if (tmp.isFromCriteria() &&
                    tmp.getLinks().equals(is.getLinks())) {
                    if (!tmp.equals(is)) {
                        return tmp;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * The reverse of getCriteriaBlackBoxLink: from the criteria-side half it finds the factor-side
     * half.
     */
    public ItemSpecialLink getBlackBoxFactorLink(ItemSpecialLink is) {
        if (is.isFromCriteria()) {
            List l = this.getSpecialLinkList();
            for (int i = 0; i < l.size(); i++) {
                ItemSpecialLink tmp = (ItemSpecialLink) l.get(i);
                if (tmp.isToFactor() &&
                    tmp.getLinks().equals(is.getLinks())) {
                    if (!tmp.equals(is)) {
                        return tmp;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }
    
    /**
     * Collects from all, in order, every special link whose Links equals is, so both halves of a
     * pair and any link sharing that Links object come back together.
     */
    public List getAllSpecialfromLink(Links is, Object[] all){
        List l = new LinkedList();
        for (int i=0;i<all.length;i++){
            if (all[i] instanceof ItemSpecialLink){
                if (((ItemSpecialLink)all[i]).getLinks().equals(is))
                    l.add(all[i]);
            }
        } 
        return l;       
    }

    /**
     * Routes to the matching pair lookup for the two halves. For a link to an argument, it instead
     * finds the box owning its source port and returns the criteria half that leaves the same box.
     */
    public ItemSpecialLink getOtherLinkBetweenOptionAndCriteria(ItemSpecialLink is) {
        if (is.isToCriteria()) {
            return getOptionBlackBoxLink(is);
        } else if (is.isFromOption()) {
            return getBlackBoxCriteriaLink(is);
        } else if (is.isToArgument()) {
            // The source of such a link must be a port whose parent is a BlackBox, as
            // addSpecialArgLink sets up; otherwise the cast fails.
            BlackBox bb = (BlackBox) ( (DefaultPort) is.getSource()).
                          getParent();
            List l = this.getSpecialLinkList();
            for (int i = 0; i < l.size(); i++) {
                ItemSpecialLink tmp = (ItemSpecialLink) l.get(i);
                if (tmp.isToCriteria()) {
                    BlackBox testbb = (BlackBox) ( (DefaultPort) tmp.
                                                  getSource()).getParent();
                    if (testbb.equals(bb)) {
                        return tmp;
                    }
                }
            }
        }
        return null;
    }  
    
    /**
     * Factor counterpart of getOtherLinkBetweenOptionAndCriteria: for a link to an argument it
     * returns the half arriving at a factor from the same box.
     */
    public ItemSpecialLink getOtherLinkBetweenFactorAndCriteria(ItemSpecialLink is) {
        if (is.isToFactor()) {
            return getCriteriaBlackBoxLink(is);
        } else if (is.isFromCriteria()) {
            return getBlackBoxFactorLink(is);
        } else if (is.isToArgument()) {
            BlackBox bb = (BlackBox) ( (DefaultPort) is.getSource()).
                          getParent();
            List l = this.getSpecialLinkList();
            for (int i = 0; i < l.size(); i++) {
                ItemSpecialLink tmp = (ItemSpecialLink) l.get(i);
                if (tmp.isToFactor()) {
                    BlackBox testbb = (BlackBox) ( (DefaultPort) tmp.
                                                  getSource()).getParent();
                    if (testbb.equals(bb)) {
                        return tmp;
                    }
                }
            }
        }
        return null;
    }    
    
    /**
     * Groups positions by the id of the node they refer to and joins each group of two or more
     * with plain edges through linkObjects. Those edges are not added to links and do not mark the
     * model unsaved; removeCloneRelations removes them again.
     */
    public void showClone(){
        Object[] roots = getRoots(this);
        Map cloneToShow = new HashMap();
        for (int i=0;i<roots.length;i++){
            if (roots[i] instanceof ItemPosition){
                // Positions showing the same node share this id, so each list collects the copies
                // of one node.
                String id = ((ItemPosition)roots[i]).getItemQocNodes().getRef().getId();
                if (cloneToShow.containsKey(id)){
                    List l = (List)cloneToShow.get(id);
                    l.add(roots[i]);
                    cloneToShow.put(id,l);
                }
                else{
                    List l = new LinkedList();
                    l.add(roots[i]);
                    cloneToShow.put(id,l);
                }            
            }                    
        }    
               
        boolean somethingToShow = false;
            // Iterates over a copy of the key set, so group order follows hashing, not the
            // drawing.
            Set set = new HashSet(cloneToShow.keySet());
            java.util.Iterator it = set.iterator();  
            while (it.hasNext()){
                String id = (String)it.next();
                List l = (List)cloneToShow.get(id);    
                // A group of one has nothing to join and is skipped.
                if (l.size()>1){
                    somethingToShow = true;                    
                    linkObjects(l);
                }
            }                      
        // When no group has two or more positions, the editor's clone state is reset and a warning
        // dialog is shown.
        if (somethingToShow == false){
            DorviNix.sharedInstance.setCloneState();
            JOptionPane.showMessageDialog(DorviNix.sharedInstance, "There is no clone.", "No clone", JOptionPane.WARNING_MESSAGE);
        }      
        
    }
    
    /**
     * Two positions get one edge and three are chained in list order. Four or more are ordered by
     * a walk from the first: each step picks the nearest unvisited position to the north-east,
     * else south-east, else south-west, else north-west. From (100, 100), a north-east candidate
     * at (150, 80), about 53.9 away, wins over a south-east one at (110, 130), about 31.6 away.
     */
    private void linkObjects(List l){
        if (l.size() == 2)
            linkTwoClone(l.get(0),l.get(1));
        else if (l.size() == 3){
            linkTwoClone(l.get(0),l.get(1));
            linkTwoClone(l.get(1),l.get(2));
        }
        else if (l.size()>3){            
            // map holds the visited positions keyed by id, and l2 holds the walk in visiting
            // order.
            Map map = new HashMap();
            List l2 = new LinkedList();
            map.put(((ItemPosition)l.get(0)).getPosition().getId(), l.get(0));
            l2.add(l.get(0));
            for (int i=0;i<l.size()-1;i++) {
                
                // Each step extends the walk from the position reached in the previous step.
                Object tmp = northEast(l2.get(i),l,map);
                if (tmp != null){
                    map.put(((ItemPosition)tmp).getPosition().getId(), tmp);
                    l2.add(tmp);
                }                   
                else{
                    tmp = southEast(l2.get(i),l,map);
                    if (tmp != null){
                        map.put(((ItemPosition)tmp).getPosition().getId(), tmp);
                        l2.add(tmp);   
                    }                    
                    else{
                        tmp = southWest(l2.get(i),l,map);
                        if (tmp != null){
                            map.put(((ItemPosition)tmp).getPosition().getId(), tmp);
                            l2.add(tmp);
                        }
                        else{
                            tmp = northWest(l2.get(i),l,map);
                            if (tmp != null){
                                map.put(((ItemPosition)tmp).getPosition().getId(), tmp);
                                l2.add(tmp);
                            }
                        }
                    }
                }                              
            }
            // Consecutive positions of the walk are joined, so n visited positions get n - 1
            // edges.
            if (l2.size() > 2){
                for (int i=0;i<l2.size()-1;i++)
                    linkTwoClone(l2.get(i),l2.get(i+1));
            }  
            
        }
             
    }
    
    /**
     * Adds a plain DefaultEdge of width 2 between two positions, coloured by the node kind of o1;
     * requirements and questions share one colour. Because it is neither an ItemLink nor an
     * ItemSpecialLink, removeCloneRelations can tell it apart.
     */
    private void linkTwoClone(Object o1,Object o2){
        /* Set appearance of the cloned positions */       
        ConnectionSet myConnectionSet = null;
        Object[] cells = null;
        Map attributeMap = new HashMap();
        AttributeMap map = new AttributeMap();
        
       GraphConstants.setLineWidth(map, 2);
       if (((ItemPosition)o1).getItemQocNodes() instanceof ItemRequirement){
          float cf[] = Color.RGBtoHSB(255,225,225,null);
          Color c = Color.getHSBColor(cf[0],cf[1],cf[2]);
          GraphConstants.setLineColor(map, c);         
       }
       else if (((ItemPosition)o1).getItemQocNodes() instanceof ItemQuestion){
           float cf[]=Color.RGBtoHSB(255,225,225,null);
           Color c = Color.getHSBColor(cf[0],cf[1],cf[2]);
           GraphConstants.setLineColor(map,  c);
       }
       else if (((ItemPosition)o1).getItemQocNodes() instanceof ItemOption){
           float cf[]=Color.RGBtoHSB(255,225,170,null);
           Color c = Color.getHSBColor(cf[0],cf[1],cf[2]);
           GraphConstants.setLineColor(map,  c);
       }  
       else if (((ItemPosition)o1).getItemQocNodes() instanceof ItemCriteria){
           float cf[]=Color.RGBtoHSB(225,250,225,null);
           Color c = Color.getHSBColor(cf[0],cf[1],cf[2]);
           GraphConstants.setLineColor(map,  c);
       }  
       else if (((ItemPosition)o1).getItemQocNodes() instanceof ItemFactor){
           float cf[]=Color.RGBtoHSB(225,225,250,null);
           Color c = Color.getHSBColor(cf[0],cf[1],cf[2]);
           GraphConstants.setLineColor(map,  c);
       } 
       else {
           float cf[]=Color.RGBtoHSB(225,225,225,null);
           Color c = Color.getHSBColor(cf[0],cf[1],cf[2]);
           GraphConstants.setLineColor(map,  c);
       } 
        
     
        /* Set source and target of the edge */
        DefaultGraphCell from = (DefaultGraphCell)o1; 
        DefaultGraphCell to = (DefaultGraphCell) o2; 

        // A new edge and two new ports per pair, so repeated calls add more ports to the
        // positions.
        DefaultEdge edge = new DefaultEdge();
        
        DefaultPort fromPort = new DefaultPort();
        DefaultPort toPort = new DefaultPort();

        from.add(fromPort);
        to.add(toPort);
        
        myConnectionSet = new ConnectionSet();
        myConnectionSet.connect(edge, fromPort, toPort);
        cells = new Object[] {
                edge};      
        attributeMap.put(edge,map);
        // The edge is drawn but not added to links, and the saved flag is left as it is.
        insert(cells, attributeMap, myConnectionSet, null, null); 
        
    }
    
    /**
     * Swing y grows downward, so north-east means x at least p's and y at most p's. Ties on either
     * axis count, only the exact same centre is excluded, and the nearest unvisited candidate
     * wins, the earlier one in l on equal distance.
     */
    private Object northEast(Object o,List l,Map map){
        Rectangle2D r = GraphConstants.getBounds(((ItemPosition)o).getAttributes());
        Point2D p = new Point2D.Double(r.getCenterX(),r.getCenterY());  
        double distance;
        Object tmp = null;
        double minDistance = Double.MAX_VALUE;
        
        for (int i=0;i<l.size();i++){            
            if (!map.containsKey(((ItemPosition)l.get(i)).getPosition().getId())){                
                Rectangle2D currentR = GraphConstants.getBounds(((ItemPosition)l.get(i)).getAttributes());
                Point2D currentP = new Point2D.Double(currentR.getCenterX(),currentR.getCenterY());                
                distance = p.distance(currentP);
                // Cells whose id is already in map were skipped above, so a position is never
                // visited twice.
                if (!currentP.equals(p) && currentP.getX() >= p.getX() && currentP.getY() <= p.getY() && distance < minDistance ){
                    tmp = l.get(i);
                    minDistance = distance;
                }                                                                                
            }
        } 
        return tmp;        
    }
    
    /**
     * Strictly south-east: both x and y greater than p's; points on an axis through p belong to
     * north-east or south-west instead.
     */
    private Object southEast(Object o,List l,Map map){
        Rectangle2D r = GraphConstants.getBounds(((ItemPosition)o).getAttributes());
        Point2D p = new Point2D.Double(r.getCenterX(),r.getCenterY());  
        double distance;
        Object tmp = null;
        double minDistance = Double.MAX_VALUE;
        
        for (int i=0;i<l.size();i++){            
            if (!map.containsKey(((ItemPosition)l.get(i)).getPosition().getId())){                
                Rectangle2D currentR = GraphConstants.getBounds(((ItemPosition)l.get(i)).getAttributes());
                Point2D currentP = new Point2D.Double(currentR.getCenterX(),currentR.getCenterY());                
                distance = p.distance(currentP);
                // Same nearest-first rule as northEast, with strict comparisons on both axes.
                if (!currentP.equals(p) && currentP.getX() > p.getX() && currentP.getY() > p.getY() && distance < minDistance ){
                    tmp = l.get(i);
                    minDistance = distance;
                }                                                                                
            }
        } 
        return tmp;        
    } 
    
    /**
     * South-west includes ties: x at most p's and y at least p's, excluding p itself.
     */
    private Object southWest(Object o,List l,Map map){
        Rectangle2D r = GraphConstants.getBounds(((ItemPosition)o).getAttributes());
        Point2D p = new Point2D.Double(r.getCenterX(),r.getCenterY());  
        double distance;
        Object tmp = null;
        double minDistance = Double.MAX_VALUE;
        
        for (int i=0;i<l.size();i++){            
            if (!map.containsKey(((ItemPosition)l.get(i)).getPosition().getId())){                
                Rectangle2D currentR = GraphConstants.getBounds(((ItemPosition)l.get(i)).getAttributes());
                Point2D currentP = new Point2D.Double(currentR.getCenterX(),currentR.getCenterY());                
                distance = p.distance(currentP);
                if (!currentP.equals(p) && currentP.getX() <= p.getX() && currentP.getY() >= p.getY() && distance < minDistance ){
                    tmp = l.get(i);
                    minDistance = distance;
                }                                                                                
            }
        } 
        return tmp;        
    } 
    
    /**
     * Strictly north-west: both x and y less than p's.
     */
    private Object northWest(Object o,List l,Map map){
        Rectangle2D r = GraphConstants.getBounds(((ItemPosition)o).getAttributes());
        Point2D p = new Point2D.Double(r.getCenterX(),r.getCenterY());  
        double distance;
        Object tmp = null;
        double minDistance = Double.MAX_VALUE;
        
        for (int i=0;i<l.size();i++){            
            if (!map.containsKey(((ItemPosition)l.get(i)).getPosition().getId())){                
                Rectangle2D currentR = GraphConstants.getBounds(((ItemPosition)l.get(i)).getAttributes());
                Point2D currentP = new Point2D.Double(currentR.getCenterX(),currentR.getCenterY());                
                distance = p.distance(currentP);
                if (!currentP.equals(p) && currentP.getX() < p.getX() && currentP.getY() < p.getY() && distance < minDistance ){
                    tmp = l.get(i);
                    minDistance = distance;
                }                                                                                
            }
        } 
        return tmp;        
    }  
    
    /**
     * Removes every root edge that is neither an ItemLink nor an ItemSpecialLink, the kind
     * linkTwoClone draws.
     */
    public void removeCloneRelations(){
        Object[] roots = getRoots(this);
        Set arcsToDelete = new HashSet();
        for (int i=0;i<roots.length;i++){
            if (roots[i] instanceof DefaultEdge && !(roots[i] instanceof ItemLink) 
                && !(roots[i] instanceof ItemSpecialLink))
                arcsToDelete.add(roots[i]);
        }
        // super.remove skips the widening done by remove and leaves the saved flag unchanged.
        super.remove(arcsToDelete.toArray());
    }         
            
    /**
     * Climbs through ItemLink edges whose source is another requirement and returns the top
     * requirement reached, or the cell itself when no such edge exists.
     */
    private Object requirementRoot(Object requirementCell){  
        Set arcs = getEdges(this,new Object[]{requirementCell});
        java.util.Iterator it = arcs.iterator();
        while (it.hasNext()){
            Object obj = it.next();
            if (obj instanceof ItemLink){
                DefaultGraphCell dgc =((ItemLink)obj).getSourcePosition();
                // The source of each ItemLink is cast to ItemPosition, so requirement links must
                // start at positions.
                if (dgc != requirementCell && ((ItemPosition)dgc).getItemQocNodes() instanceof ItemRequirement)
                    return requirementRoot(dgc);
            }
        }        
        return requirementCell;
    }     
     
    /**
     * Climbs from a question through ItemLink edges whose source is a different question and
     * returns the top question; a question with no parent question returns itself.
     */
    private Object questionRoot(Object questionCell){
         Set arcs = getEdges(this,new Object[]{questionCell});
         java.util.Iterator it = arcs.iterator();
         while (it.hasNext()){
             Object obj = it.next();
             if (obj instanceof ItemLink){
                 DefaultGraphCell dgc =((ItemLink)obj).getSourcePosition();
                 if (dgc != questionCell && ((ItemPosition)dgc).getItemQocNodes() instanceof ItemQuestion)
                     return questionRoot(dgc);
             }
         }        
         return questionCell;
     }
     
     /**
      * Returns the question at the source end of the first ItemLink touching the option, or null
      * when the option is not yet under a question.
      */
     private Object optionRoot(Object optionCell){ 
         Set arcs = getEdges(this,new Object[]{optionCell});
         java.util.Iterator it = arcs.iterator();
         while (it.hasNext()){
             Object obj = it.next();
             if (obj instanceof ItemLink){
                 DefaultGraphCell dgc =((ItemLink)obj).getSourcePosition();
                 // When the option is itself the source, dgc is the option and the test fails, so
                 // only links arriving from a question count.
                 if (((ItemPosition)dgc).getItemQocNodes() instanceof ItemQuestion)
                     return dgc;
             }
         }        
         return null;
     }
     
     /**
      * Follows a criteria back to a question by two hops through the box: from a special link
      * arriving at the criteria to the box at its source, then from the box to an option at the
      * source of another special link. It returns the first option's question found, or null.
      */
     private Object criteriaRoot(Object criteriaCell){ 
         Object objectToReturn = null;       
         Set arcs = getEdges(this,new Object[]{criteriaCell});
         java.util.Iterator it = arcs.iterator();
         while (it.hasNext()){
             Object obj = it.next();
             if (obj instanceof ItemSpecialLink && ((ItemPosition)criteriaCell).getItemQocNodes() instanceof ItemCriteria ){
                // For the half arriving at the criteria, the source is the black box.
                DefaultGraphCell dgc = ((ItemSpecialLink)obj).getSourcePosition(); //Find the black box
                Set newArcs = getEdges(this,new Object[]{dgc});
                java.util.Iterator newIt = newArcs.iterator();
                while (newIt.hasNext()){ //Look for the special link on the other side
                    Object newObj = newIt.next();
                    if (newObj instanceof ItemSpecialLink){
                        dgc = ((ItemSpecialLink)newObj).getSourcePosition(); //Find the option
                        if (dgc instanceof ItemPosition && (((ItemPosition)dgc).getItemQocNodes() instanceof ItemOption)) {
                            objectToReturn = optionRoot(dgc);
                            if (objectToReturn != null)
                                return objectToReturn;                    
                        }
                    }                
                }                
             }
         }        
         return objectToReturn;
     }
     
     /**
      * Follows ItemLink edges whose source is a criteria and returns the first non-null
      * criteriaRoot found, or null.
      */
     private Object factorRoot(Object factorCell){  
         Object objectToReturn = null;       
         Set arcs = getEdges(this,new Object[]{factorCell});
         java.util.Iterator it = arcs.iterator();
         while (it.hasNext()){
             Object obj = it.next();
             if (obj instanceof ItemLink){
                 DefaultGraphCell dgc =((ItemLink)obj).getSourcePosition();
                 if (((ItemPosition)dgc).getItemQocNodes() instanceof ItemCriteria ){
                     objectToReturn = criteriaRoot(dgc);
                     if (objectToReturn != null)
                         return objectToReturn;
                 }
             }
         }        
         return objectToReturn;
     }
    
    /**
     * True as soon as one ItemPosition is among the roots; links and boxes alone give false.
     */
    public boolean isThereOneCellAtLeast(){
        Object[] all = this.getRoots(this);
        
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ItemPosition) {
                return true;
            }
        }
        return false;       
    }      
     
    /**
     * Traces every position back to its top question by its node kind and returns true as soon as
     * one has no question or a top question different from the first one found. With Q1 holding
     * option O1 and a separate question Q2, Q1 and O1 trace to Q1 but Q2 traces to itself, so the
     * result is true.
     */
    public boolean isSeveralRoots(){
        Object[] all = this.getRoots(this);
        Object currentRoot = null;
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ItemPosition) {            
                ItemPosition ip = (ItemPosition)all[i];
                if (ip.getItemQocNodes() instanceof ItemQuestion )  {  
                    // A question always traces to a question, at worst itself, so o is never null
                    // in this branch.
                    Object o = this.questionRoot(all[i]);
                    if (o == null)
                        return true;
                    else{
                        if (currentRoot == null)
                            currentRoot = o;
                        else if (!o.equals(currentRoot))
                            return true;                            
                    }
                }
                else if (ip.getItemQocNodes() instanceof ItemOption )  { 
                    // optionRoot finds the option's direct question, and questionRoot climbs from
                    // there to the top.
                    Object o = this.questionRoot(this.optionRoot(all[i])); 
                    if (o == null)
                        return true;
                    else{   
                        if (currentRoot == null)
                            currentRoot = o;
                        else if (!currentRoot.equals(o))
                            return true; 
                    }
                }
                else if (ip.getItemQocNodes() instanceof ItemCriteria )  { 
                    Object o = this.questionRoot(this.criteriaRoot(all[i])); 
                    if (o == null)
                        return true;
                    else{   
                        if (currentRoot == null)
                            currentRoot = o;
                        else if (!currentRoot.equals(o))
                            return true; 
                    }
                }
                else if (ip.getItemQocNodes() instanceof ItemFactor )  { 
                    Object o = this.questionRoot(this.factorRoot(all[i]));
                    if (o == null)
                        return true;
                    else{   
                        if (currentRoot == null)
                            currentRoot = o;
                        else if (!currentRoot.equals(o))
                            return true; 
                    }
                } 
                else if (ip.getItemQocNodes() instanceof ItemRequirement )  {                          
                    Object o = this.questionRoot(this.requirementRoot(all[i]));
                    if (o == null)
                        return true;
                    else{   
                        if (currentRoot == null)
                            currentRoot = o;
                        else if (!currentRoot.equals(o))
                            return true; 
                    }
                }                
            }            
        }   
        return false;
    }
    
    /**
     * Looks at the ItemLink edges touching o's question and returns true if one of them leads to a
     * different option that is selected. An option not yet under a question gives false.
     */
    public boolean isAnOptionAlreadySelected(Object o){              
        Object q = optionRoot(o);
        if (q == null)
            return false;
        else{
            Set arcs = getEdges(this,new Object[]{q});
            java.util.Iterator it = arcs.iterator();
            while (it.hasNext()){
                Object obj = it.next();
                if (obj instanceof ItemLink){                    
                    DefaultGraphCell dgc =((ItemLink)obj).getTargetPosition();
               if( ((ItemPosition)dgc).getItemQocNodes() instanceof ItemOption && 
                   !(dgc.equals(o)) && 
                   ((ItemPosition)dgc).isSelected()){                              
                        return true;
                   }
               }
            }
            return false;
        }        
    }            
    
    /**
     * Returns true when an edge touching o1 and an edge touching o2 share a link id, both being
     * ItemLinks or both ItemSpecialLinks. A direct link between them appears in both edge sets,
     * and the two halves of a special link share one id, so an option and a criteria joined
     * through a box also count.
     */
    public boolean isAlreadyLinked(Object o1,Object o2){
        Set arcs_1 = getEdges(this,new Object[]{o1});
        java.util.Iterator it_1 = arcs_1.iterator();
        Set arcs_2 = getEdges(this,new Object[]{o2});
        while (it_1.hasNext()){
            Object obj1 = it_1.next();
            java.util.Iterator it_2 = arcs_2.iterator();
            // A fresh iterator over o2's edges is taken for each edge of o1, so every pair is
            // compared.
            if (obj1 instanceof ItemLink){           
                while (it_2.hasNext()){
                    Object obj2 = it_2.next();
                    if (obj2 instanceof ItemLink){
                        if ( ((ItemLink)obj1).getLinks().getId().equals(((ItemLink)obj2).getLinks().getId()))
                            return true;                    
                    }
                }
            }
            else if (obj1 instanceof ItemSpecialLink){
                while (it_2.hasNext()){
                    Object obj2 = it_2.next();
                    if (obj2 instanceof ItemSpecialLink){
                        if ( ((ItemSpecialLink)obj1).getLinks().getId().equals(((ItemSpecialLink)obj2).getLinks().getId()))
                            return true;                    
                    }
                }              
            }           
        }
        return false;
    }
    
    /**
     * An option not yet under a question may join any question; one already under a question may
     * join only that question.
     */
    public boolean isAllowedToConnectQO(Object q,Object o){
        Object root_o = optionRoot(o);        
        if (root_o == null)
            return true;
        else{
            if (root_o.equals(q))
                return true;        
        }
        return false;
    }
    
    /**
     * Allowed when either end is not yet under a question, or both trace to the same question.
     */
    public boolean isAllowedToConnectOC(Object o,Object c){
        Object root_o = optionRoot(o);
        Object root_c = criteriaRoot(c);
        if (root_o == null || root_c == null)
            return true;
        else{
            if (root_o.equals(root_c))
                return true;
        }
        return false;        
    }
    

    /**
     * Same rule for a criteria and a factor, tracing the factor through factorRoot.
     */
    public boolean isAllowedToConnectCF(Object c,Object f){
        Object root_c = criteriaRoot(c);
        Object root_f = factorRoot(f);
        if (root_c == null || root_f == null)
            return true;
        else{
            if (root_c.equals(root_f))
                return true;
        }
        return false;
    }
    
     /**
      * Lists each link root as ":[id]source->target" followed by a newline; positions and boxes
      * are left out.
      */
     public String toString(){
         String tmp = "QocModel.toString() : ";
         Object[] all = this.getRoots(this);         
         for(int i=0;i<all.length;i++){
            if (all[i] instanceof ItemLinkInterface)
                tmp+= 
                    ":"+
                ( "[" + ( (ItemLinkInterface) all[i]).getLinks().
                                                getId() + "]" ) +
                                                ( (ItemLinkInterface) all[
                                                         i]).
                        getSourcePosition() + "->" +
                        ( (ItemLinkInterface) all[i]).getTargetPosition()+"\n";
                               
         }    
         return tmp;
     }
     
    /**
     * Takes out of the graph every link in links whose class is exactly ItemLink and that touches
     * ip's requirement, keeping a copy of each with its points. ip must show an ItemRequirement,
     * since its node is cast to one.
     */
    public void hideRequirementLinks(ItemPosition ip){
        Set arcsToDelete = new HashSet();
        for(int i = 0;i < this.links.size();i++){
                Object obj = links.get(i);
                // An exact class test, so subclasses of ItemLink are never hidden.
                if (obj.getClass().equals(ItemLink.class)){                
                    ItemLink il = ((ItemLink)links.get(i));     
                    if (il.isLinkedToRequirement((ItemRequirement)ip.getItemQocNodes())){
                        // Keep a copy of the link so that it can be inserted again later
                        ItemLink newIL = new ItemLink();
                        newIL.setSource(il.getSource());
                        newIL.setTarget(il.getTarget());
                        newIL.setLinks(il.getLinks());
                        newIL.setAttributes(il.getAttributes());
                        // The original's points are saved so that showRequirementsLinks can redraw
                        // the link along the same route.
                        List lp = GraphConstants.getPoints(il.getAttributes());
                        hiddenRequirementLinks.put(newIL,lp);
                        arcsToDelete.add(il);
                    }                
                }              
        }
        // super.remove skips the widening in remove and leaves the saved flag as it is.
        super.remove(arcsToDelete.toArray());
        Object[] tab = arcsToDelete.toArray();
        // The hidden links also leave the links list, so lookups and clone no longer see them.
        for (Object i : tab) {
            if (this.links.contains(i))
                this.links.remove(i);
        }
    }
    
    /**
     * Reinserts each hidden copy linked to ip's requirement, drawn with the REQUIREMENT style
     * whatever its former value, and then drops its entry from the map.
     */
    public void showRequirementsLinks (ItemPosition ip){
        ItemLink il = null;
        LinkedList<ItemLink> toBeRemoved = null; // We cannot modify a collection when iterating upon it.
        for (Map.Entry<ItemLink,List> ill : hiddenRequirementLinks.entrySet()) {
            il = ill.getKey();
            if (il.isLinkedToRequirement((ItemRequirement)ip.getItemQocNodes())){
                // Goes through the public addLink, so the copy rejoins links and the model is
                // marked unsaved.
                this.addLink(il,ItemLinkInterface.REQUIREMENT,ill.getValue(),il.getSourcePosition(),il.getTargetPosition());
                if (toBeRemoved == null)
                    toBeRemoved = new LinkedList<ItemLink>();
                toBeRemoved.add(il);
            } 
        }
        for (int i = 0; i < toBeRemoved.size(); i++)
            hiddenRequirementLinks.remove(toBeRemoved.get(i));
    }
    
    /**
     * Toggles the requirement links of ip: if any of them is hidden, all hidden ones are shown
     * again, otherwise the drawn ones are hidden. For a requirement with two links, the first call
     * hides both and the second shows both.
     */
    public void showHideRequirementsLinks(ItemPosition ip){
        boolean hidden = false;
        for (Map.Entry<ItemLink,List> ill : hiddenRequirementLinks.entrySet()) {
            ItemLink il = ill.getKey();
            if (il.isLinkedToRequirement((ItemRequirement)ip.getItemQocNodes())){
                hidden = true;
                break;
            }
        }
        if (hidden)
             showRequirementsLinks(ip);
        else 
           hideRequirementLinks(ip);
    }
    
    /**
     * Reinserts every hidden requirement link, whatever requirement it belongs to, with the
     * REQUIREMENT style and its saved points.
     */
    public void showAllRequirementsLinks(){
        ItemLink il = null;
        LinkedList<ItemLink> toBeRemoved = null; // We cannot modify a collection when iterating upon it.
        // With nothing hidden the method returns before any insertion.
        if (hiddenRequirementLinks == null || hiddenRequirementLinks.isEmpty()) 
            return;
        for (Map.Entry<ItemLink,List> ill : hiddenRequirementLinks.entrySet()) {
            il = ill.getKey();
            this.addLink(il,ItemLinkInterface.REQUIREMENT,ill.getValue(),il.getSourcePosition(),il.getTargetPosition());
            if (toBeRemoved == null)
                toBeRemoved = new LinkedList<ItemLink>();
            toBeRemoved.add(il);            
        }
        for (int i = 0; i < toBeRemoved.size(); i++)
            hiddenRequirementLinks.remove(toBeRemoved.get(i));                
    }   
}
