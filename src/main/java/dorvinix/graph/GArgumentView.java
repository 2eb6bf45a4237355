/*
 * Vertex view for argument nodes that shares one static renderer and computes where edges meet the
 * node's outline. It rebuilds the same 23-point outline as the renderer and scales and translates
 * it onto the view bounds. It intersects that outline with a thin wedge running from the centre
 * toward the target point. The perimeter point is the corner of the intersection's bounding box on
 * the side facing that point.
 */
package dorvinix.graph;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellViewRenderer;

/** Generic graph semantic view for qoc argument item */
@SuppressWarnings("serial")
public class GArgumentView extends AbstractQocView 
{
	/**
	 * Shared by every argument view; the outline and label it uses are rebuilt on each paint
	 * rather than kept per view.
	 */
	private static GArgumentRenderer renderer = new GArgumentRenderer();

	public GArgumentView(Object cell, JGraph graph) {
		super(cell, graph);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	public Point2D getPerimeterPoint(Point2D source, Point2D p) {
		Rectangle2D bounds = getBounds();
		
		double x = bounds.getX();
		double y = bounds.getY();
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		double xCenter = bounds.getCenterX();
		double yCenter = bounds.getCenterY();
		// These are the same grid-to-pixel factors as in the renderer, but they are applied
		// through an AffineTransform instead of truncating each point to int.
		float scaleX = (float)bounds.getWidth() / 60f;
		float scaleY = (float)bounds.getHeight() / 60f;

		int[] xpoints = new int[23];
		int[] ypoints = new int[23];

		// These are the raw 60-unit grid values. Further down, the shape is scaled to the bounds and
		// translated to their origin.
		xpoints[0] = 30;
		ypoints[0] = 0;
		xpoints[1] = 34;
		ypoints[1] = 1;
		xpoints[2] = 36;
		ypoints[2] = 3;
		xpoints[3] = 38;
		ypoints[3] = 6;
		xpoints[4] = 40;
		ypoints[4] = 10;
		xpoints[5] = 59;
		ypoints[5] = 46;
		xpoints[6] = 60;
		ypoints[6] = 50;
		xpoints[7] = 59;
		ypoints[7] = 54;
		xpoints[8] = 58;
		ypoints[8] = 56;
		xpoints[9] = 56;
		ypoints[9] = 58;
		xpoints[10] = 54;
		ypoints[10] = 59;
		xpoints[11] = 50;
		ypoints[11] = 60;
		xpoints[12] = 10;
		ypoints[12] = 60;
		xpoints[13] = 6;
		ypoints[13] = 59;
		xpoints[14] = 4;
		ypoints[14] = 58;
		xpoints[15] = 2;
		ypoints[15] = 56;
		xpoints[16] = 1;
		ypoints[16] = 54;
		xpoints[17] = 0;
		ypoints[17] = 50;
		xpoints[18] = 1;
		ypoints[18] = 46;
		xpoints[19] = 20;
		ypoints[19] = 10;
		xpoints[20] = 22;
		ypoints[20] = 6;
		xpoints[21] = 24;
		ypoints[21] = 3;
		xpoints[22] = 26;
		ypoints[22] = 1;

		GeneralPath filledPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
				xpoints.length);

		filledPolygon.moveTo(xpoints[0], ypoints[0]);

		for (int index = 1; index < xpoints.length; index++) {
			filledPolygon.lineTo(xpoints[index], ypoints[index]);
		}
		filledPolygon.closePath();
		// end of the draw shape

		try
		{
			// Thin closed path from the center towards p, intersected with the shape
			GeneralPath line = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
			// The wedge is 0.1 wide because an Area built from a zero-area path is empty and would
			// never intersect.
			line.moveTo((float)xCenter, (float)yCenter);
			line.lineTo((float)p.getX(), (float)p.getY());
			line.lineTo((float)p.getX(), (float)p.getY() + 0.1f);
			line.lineTo((float)xCenter + 0.1f, (float)yCenter);
			line.closePath();
			
			Area a1 = new Area(line);
			Area a2 = new Area(filledPolygon);
			AffineTransform at = new AffineTransform();
			// Translating first and then scaling means points are scaled and then moved: in bounds
			// at 100,200 sized 120 by 120, grid point 30,0 maps to 160,200.
			at.translate(x,y);
			at.scale(scaleX, scaleY);
			a2.transform(at);
			a1.intersect(a2);
			
			Rectangle intersection = a1.getBounds();
			// If the wedge misses the outline, the centre is returned as the meeting point.
			if(a1.isEmpty())
			{
				return new Point2D.Double(xCenter,yCenter);
			}
			else
			{
				// The quadrant of p picks the bounding-box corner on its side, so a point right of
				// and below the centre gives the bottom-right corner. Because the wedge starts at
				// the centre, that corner lies where the wedge leaves the outline.
				if(p.getX() > xCenter)  
				{
					if(p.getY() > yCenter) return new Point2D.Double(intersection.getX() 
							+ intersection.getWidth() ,intersection.getY() + intersection.getHeight());
				    else  return new Point2D.Double(intersection.getX() 
				    		+ intersection.getWidth() ,intersection.getY());
				}
				else 
					{
						if(p.getY() > yCenter) return new Point2D.Double(intersection.getX(),intersection.getY() + intersection.getHeight());
				else return new Point2D.Double(intersection.getX(),intersection.getY());
			}
			}
		}
		catch(InternalError e)
		{
			// Falls back to the centre of the bounds, the same point the empty case returns.
			return new Point2D.Double(x+width/2,y+height/2);
		}
	}


}
