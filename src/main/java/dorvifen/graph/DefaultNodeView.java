/*
 * Gives each graph vertex a view that draws through a single shared DefaultNodeRenderer.
 */
package dorvifen.graph;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexView;

public class DefaultNodeView extends VertexView {
	/**
	 * Static, so every node view returns this same renderer instance.
	 */
	private static DefaultNodeRenderer renderer = new DefaultNodeRenderer();

	public DefaultNodeView(Object cell) {
		super(cell);
	}

/* (non-Javadoc)
	 * @see org.jgraph.graph.VertexView#getRenderer()
	 */
	public CellViewRenderer getRenderer() {
		return renderer;
	}
}
