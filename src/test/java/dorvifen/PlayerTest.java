/*
 * Tests for the XML tree player cover its DOM reader, its two angle sliders, double-click focusing
 * and opening a file through the menu. The first test parses a small document straight into a
 * model and counts the resulting graph cells. The others show the player window, walk its
 * component tree with collect to find the tree and sliders by type, and drive them. Open writes
 * the XML to a temporary file and starts a thread that waits for a file chooser to approve it. It
 * then clicks the first menu item on the event thread. Several checks sleep for fixed spans
 * because the layout animates.
 */
package dorvifen;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.junit.Test;
import org.w3c.dom.Document;

import dorvifen.models.DorviFenModel;

public class PlayerTest {

	@Test
	public void eachElementBecomesANodeUnderItsParent() throws Exception {
		// Five elements and four parent-child pairs (library to shelf, shelf to each book, library
		// to desk) give the 5 nodes and 4 edges asserted below.
		String xml = "<library><shelf><book/><book/></shelf><desk/></library>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		XBFTreePlayerToXML player = new XBFTreePlayerToXML();
		DorviFenModel model = new DorviFenModel(new DorviFen());
		// Building the inner DOMReader against the model is what fills it; the reader object
		// itself is dropped and the assertions read only the model.
		player.new DOMReader(doc, model);

		int nodes = 0, edges = 0;
		// The edge test comes first because JGraph's DefaultEdge is itself a DefaultGraphCell, so
		// reversing the branches would count edges as nodes.
		for (Object cell : DefaultGraphModel.getRoots(model)) {
			if (cell instanceof DefaultEdge) {
				edges++;
			} else if (cell instanceof DefaultGraphCell) {
				nodes++;
			}
		}
		assertEquals(5, nodes);
		assertEquals(4, edges);
		assertEquals("library", model.getRoot().toString());
		assertEquals(2, model.getRoot().getChildCount());
		assertEquals("shelf", model.getRoot().getChildAt(0).toString());
		assertEquals(2, model.getRoot().getChildAt(0).getChildCount());
		// A freshly read model focuses its root, and findAddedTreeNode maps the root's user object
		// back to that same tree node.
		assertSame(model.getRoot(), model.getFocusRoot());
		assertSame(model.getRoot(), model.findAddedTreeNode(model.getRoot().getUserObject()));
		player.dispose();
	}

	@Test
	public void slidersSetTheAnglesAndADoubleClickFocusesANode() throws Exception {
		XBFTreePlayerToXML player = new XBFTreePlayerToXML();
		player.setVisible(true);
		java.util.List<java.awt.Component> found = new java.util.LinkedList<java.awt.Component>();
		// collect gathers every descendant component, so the tree and sliders are found by type;
		// the asserts below treat the first slider as the context angle and the second as the
		// focus angle.
		collect(player.getContentPane(), found);
		DorviFen tree = null;
		java.util.List<javax.swing.JSlider> sliders = new java.util.LinkedList<javax.swing.JSlider>();
		for (java.awt.Component c : found) {
			if (c instanceof DorviFen) {
				tree = (DorviFen) c;
			} else if (c instanceof javax.swing.JSlider) {
				sliders.add((javax.swing.JSlider) c);
			}
		}
		// the tree takes the room the sliders leave
		assertTrue(tree.getHeight() > 4 * sliders.get(0).getHeight());
		// A single chain library, hall, shelf ends in two leaves, so both leaves hang under the
		// shelf, which sits two levels below the root.
		String xml = "<library><hall><shelf><book/><desk/></shelf></hall></library>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The model is bound to the tree found in the window, so layout changes land on the cells
		// that tree draws.
		DorviFenModel model = new DorviFenModel(tree);
		tree.setModel(model);
		player.new DOMReader(doc, model);

		sliders.get(0).setValue(180);
		sliders.get(1).setValue(90);
		assertEquals(180, tree.getContextAngle());
		assertEquals(90, tree.getFocusAngle());

		// No completion signal is awaited; the fixed sleep lets the animated layout settle before
		// positions are recorded.
		Thread.sleep(1500); // the layout is animated

		// a slightly narrower focus moves each leaf a little, the short way round
		DorviFenModel.SuperTreeNode shelfNode = (DorviFenModel.SuperTreeNode) model.getRoot().getChildAt(0).getChildAt(0);
		// One list of centre points per shelf leaf, keyed by user object, is appended to by the
		// listener on every model change while the focus angle moves from 90 to 80.
		java.util.Map<Object, java.util.List<java.awt.geom.Point2D>> paths = new java.util.HashMap<Object, java.util.List<java.awt.geom.Point2D>>();
		for (int i = 0; i < shelfNode.getChildCount(); i++) {
			paths.put(((DorviFenModel.SuperTreeNode) shelfNode.getChildAt(i)).getUserObject(), new java.util.LinkedList<java.awt.geom.Point2D>());
		}
		org.jgraph.event.GraphModelListener track = e -> {
			for (Object leaf : paths.keySet()) {
				java.awt.geom.Rectangle2D b = org.jgraph.graph.GraphConstants.getBounds(model.getAttributes(leaf));
				paths.get(leaf).add(new java.awt.geom.Point2D.Double(b.getCenterX(), b.getCenterY()));
			}
		};
		model.addGraphModelListener(track);
		sliders.get(1).setValue(80);
		Thread.sleep(1500);
		model.removeGraphModelListener(track);
		// Every recorded point must lie within 30 of the leaf's final centre, so no animation
		// frame swings a leaf the long way round the circle.
		for (java.util.List<java.awt.geom.Point2D> path : paths.values()) {
			java.awt.geom.Point2D last = path.get(path.size() - 1);
			for (java.awt.geom.Point2D p : path) {
				assertTrue(p + " strays from " + last, p.distance(last) < 30);
			}
		}

		// The hall is the root's only child, so it is the node whose centre is double-clicked
		// below.
		DefaultGraphCell hall = (DefaultGraphCell) ((DorviFenModel.SuperTreeNode) model.getRoot().getChildAt(0)).getUserObject();
		java.awt.geom.Rectangle2D r = tree.getCellBounds(hall);
		java.awt.geom.Point2D p = tree.toScreen(new java.awt.geom.Point2D.Double(r.getCenterX(), r.getCenterY()));
		// A press with click count 2 at the hall's screen centre is handed to the marquee
		// handler's isForceMarqueeEvent, which the next assert shows makes the hall the focus
		// root.
		tree.getMarqueeHandler().isForceMarqueeEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED,
				0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 2, false, java.awt.event.MouseEvent.BUTTON1));
		assertSame(hall, model.getFocusRoot().getUserObject());
		// a focus below the hall that holds every leaf still leaves the hall a place
		model.setFocusRoot(shelfNode);
		Thread.sleep(1500);
		r = tree.getCellBounds(hall);
		// After the focus moves below the hall, its bounds must still be real numbers rather than
		// NaN.
		assertFalse(Double.isNaN(r.getX()) || Double.isNaN(r.getY()));
		player.dispose();
	}

	@Test
	public void openAfterAnEdgeIsSelectedShowsTheNewFile() throws Exception {
		XBFTreePlayerToXML player = new XBFTreePlayerToXML();
		player.setVisible(true);
		java.util.List<java.awt.Component> found = new java.util.LinkedList<java.awt.Component>();
		collect(player.getContentPane(), found);
		DorviFen tree = null;
		for (java.awt.Component c : found) {
			if (c instanceof DorviFen) {
				tree = (DorviFen) c;
			}
		}
		// The document gives two edges, library to shelf and shelf to book; setSelectionCell
		// replaces the selection, so only the last edge met in root order stays selected.
		open(player, "<library><shelf><book/></shelf></library>");
		for (Object cell : DefaultGraphModel.getRoots(tree.getModel())) {
			if (cell instanceof DefaultEdge) {
				tree.setSelectionCell(cell);
			}
		}
		assertFalse(tree.isSelectionEmpty());
		// Opening a second file while an edge is selected must still replace the model the tree
		// shows.
		open(player, "<garden><tree/></garden>");
		assertEquals("garden", ((DorviFenModel) tree.getModel()).getRoot().toString());
		player.dispose();
	}

	// File > Open through the menu item and its file chooser
	static void open(XBFTreePlayerToXML player, String xml) throws Exception {
		// The temporary file is removed when the JVM exits.
		java.io.File file = java.io.File.createTempFile("player", ".xml");
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), xml.getBytes("UTF-8"));
		// The chooser blocks the event thread while it shows, so this background thread polls all
		// showing windows. It approves the file through invokeLater once it finds a JFileChooser,
		// then returns. Until then it keeps looping and yielding.
		new Thread(() -> {
			while (true) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					java.util.List<java.awt.Component> found = new java.util.LinkedList<java.awt.Component>();
					if (w.isShowing()) {
						collect(w, found);
					}
					for (java.awt.Component c : found) {
						if (c instanceof javax.swing.JFileChooser) {
							javax.swing.JFileChooser fc = (javax.swing.JFileChooser) c;
							javax.swing.SwingUtilities.invokeLater(() -> {
								fc.setSelectedFile(file);
								fc.approveSelection();
							});
							return;
						}
					}
				}
				Thread.yield();
			}
		}).start();
		// Item 0 of menu 0 is taken as File > Open; invokeAndWait holds the test until the click
		// handler, chooser included, has returned.
		javax.swing.SwingUtilities.invokeAndWait(() -> player.getJMenuBar().getMenu(0).getItem(0).doClick());
	}

	/**
	 * The walk is depth-first and lists each container before its children; every Swing component
	 * is a Container, so the recursion reaches all descendants.
	 */
	static void collect(java.awt.Container c, java.util.List<java.awt.Component> found) {
		for (java.awt.Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, found);
			}
		}
	}
}
