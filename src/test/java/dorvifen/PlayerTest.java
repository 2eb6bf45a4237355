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
}
