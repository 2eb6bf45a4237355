/*
 * Draws graph vertices in a fixed style: bold 10-point Arial, blue text, an opaque light gray fill
 * and a raised bevel border.
 */
package dorvifen.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;

import org.jgraph.graph.VertexRenderer;

public class DefaultNodeRenderer extends VertexRenderer
{
	/* (non-Javadoc)
	 * @see org.jgraph.graph.VertexRenderer#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		this.setFont(new Font("Arial",Font.BOLD,10));
		this.setForeground(Color.blue);
		this.setBackground(Color.lightGray);
		// Without opacity the light gray background would not be filled behind the text.
		this.setOpaque(true);
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		super.paint(g);
	}
}
