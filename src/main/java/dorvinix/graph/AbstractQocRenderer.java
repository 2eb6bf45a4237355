/*
 * Base vertex renderer that draws an animation overlay on top of a subclass's shape and then the
 * normal JGraph vertex label. A subclass builds the outline in filledPolygon and sizes
 * myBoundingBox, then calls this paint. The overlay reads the countdown step from the bound view:
 * steps 7 to 5 add a shrinking black ring, step 4 adds a filled black disc, and steps 3 to 1 keep
 * only the yellow fill.
 */
package dorvinix.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;

import org.jgraph.graph.VertexRenderer;

public class AbstractQocRenderer extends VertexRenderer implements Serializable {

	public Color backgroundColor;

	/**
	 * The shape that is rendered.
	 */
	public Shape filledPolygon;

	/**
	 * Box the rings are inset from; subclasses give it the cell size before painting, and its
	 * origin stays at 0,0.
	 */
	protected Rectangle myBoundingBox = new Rectangle(0, 0, 0, 0);
	
	/**
	 * Paint the renderered shape.
	 */
	public void paint(Graphics g) 
	{
		// The overlay is drawn first so the label painted by VertexRenderer stays on top of it.
		animation((Graphics2D) g);
		super.paint(g);
	}

	
	private void animation(Graphics2D g2) {
		// The step comes from the view this renderer is bound to for the current paint; 0, or any
		// value outside 1 to 7, adds nothing.
		int step = ((AbstractQocView) view).getAnimationStep();
		if (step == 7) 
		{
			g2.setPaint(Color.yellow);
			g2.fill(filledPolygon);

			g2.setColor(Color.black);
			g2.setStroke(new BasicStroke(4));
			g2.drawOval(myBoundingBox.x + 1, myBoundingBox.y + 1,
					myBoundingBox.width - 2, myBoundingBox.height
							- 2);

		}
		if (step == 6) 
		{
			g2.setPaint(Color.yellow);
			g2.fill(filledPolygon);

			g2.setColor(Color.black);
			g2.setStroke(new BasicStroke(4));
			// Each step down moves the ring further in: step 7 draws at 1,1, step 6 at 5,5 and
			// step 5 at 9,9, so a 60-wide box gives rings 58, 50 and 42 wide.
			g2.drawOval(myBoundingBox.x + 1 + 4,
					myBoundingBox.y + 1 + 4,
					myBoundingBox.width - 2 - 8,
					myBoundingBox.height - 2 - 8);

		}
		if (step == 5) {
			g2.setPaint(Color.yellow);
			g2.fill(filledPolygon);

			g2.setColor(Color.black);
			g2.setStroke(new BasicStroke(4));
			g2.drawOval(myBoundingBox.x + 1 + 8,
					myBoundingBox.y + 1 + 8,
					myBoundingBox.width - 2 - 16,
					myBoundingBox.height - 2 - 16);

		}
		if (step == 4) {
			g2.setPaint(Color.yellow);
			g2.fill(filledPolygon);

			g2.setColor(Color.black);
			g2.setPaint(Color.black);
			g2.drawOval(myBoundingBox.x + 1 + 16,
					myBoundingBox.y + 1 + 16,
					myBoundingBox.width - 2 - 32,
					myBoundingBox.height - 2 - 32);
			// Step 4 fills the disc rather than only outlining it; in a 60-pixel box it is 26 by
			// 26 at 17,17.
			g2.fillOval(myBoundingBox.x + 1 + 16,
					myBoundingBox.y + 1 + 16,
					myBoundingBox.width - 2 - 32,
					myBoundingBox.height - 2 - 32);
		}
		if (step == 3) {
			g2.setPaint(Color.yellow);
			g2.fill(filledPolygon);
		}
		if (step == 2) {
			g2.setPaint(Color.yellow);
			g2.fill(filledPolygon);
		}
		if (step == 1) {
			g2.setPaint(Color.yellow);
			g2.fill(filledPolygon);
		}
	}
	

	
}
