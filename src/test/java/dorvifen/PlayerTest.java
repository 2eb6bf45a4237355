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
		String xml = "<library><shelf><book/><book/></shelf><desk/></library>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		XBFTreePlayerToXML player = new XBFTreePlayerToXML();
		DorviFenModel model = new DorviFenModel(new DorviFen());
		player.new DOMReader(doc, model);

		int nodes = 0, edges = 0;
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
		assertSame(model.getRoot(), model.getFocusRoot());
		player.dispose();
	}

	@Test
	public void slidersSetTheAnglesAndADoubleClickFocusesANode() throws Exception {
		XBFTreePlayerToXML player = new XBFTreePlayerToXML();
		player.setVisible(true);
		java.util.List<java.awt.Component> found = new java.util.LinkedList<java.awt.Component>();
		collect(player.getContentPane(), found);
		DorviFen tree = null;
		java.util.List<javax.swing.JSlider> sliders = new java.util.LinkedList<javax.swing.JSlider>();
		for (java.awt.Component c : found) {
			if (c instanceof DorviFen) {
				tree = (DorviFen) c;
			} else if (c instanceof javax.swing.JSplitPane) {
				((javax.swing.JSplitPane) c).setDividerLocation(300); // as the user drags it
			} else if (c instanceof javax.swing.JSlider) {
				sliders.add((javax.swing.JSlider) c);
			}
		}
		String xml = "<library><shelf><book/></shelf><desk/></library>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		DorviFenModel model = new DorviFenModel(tree);
		tree.setModel(model);
		player.new DOMReader(doc, model);

		sliders.get(0).setValue(180);
		sliders.get(1).setValue(90);
		assertEquals(180, tree.getContextAngle());
		assertEquals(90, tree.getFocusAngle());

		Thread.sleep(1500); // the layout is animated
		DefaultGraphCell shelf = (DefaultGraphCell) ((DorviFenModel.SuperTreeNode) model.getRoot().getChildAt(0)).getUserObject();
		java.awt.geom.Rectangle2D r = tree.getCellBounds(shelf);
		java.awt.geom.Point2D p = tree.toScreen(new java.awt.geom.Point2D.Double(r.getCenterX(), r.getCenterY()));
		tree.getMarqueeHandler().isForceMarqueeEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED,
				0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 2, false, java.awt.event.MouseEvent.BUTTON1));
		assertSame(shelf, model.getFocusRoot().getUserObject());
		player.dispose();
	}

	static void collect(java.awt.Container c, java.util.List<java.awt.Component> found) {
		for (java.awt.Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, found);
			}
		}
	}
}
