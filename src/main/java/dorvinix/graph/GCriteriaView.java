/*
 * Gives a criteria node in the graph its own view, drawn by one shared renderer, and works out
 * where an edge meets the node's outline. getPerimeterPoint builds a polygon from the item's
 * weight, on a 60-by-60 grid stretched to the view's bounds. It moves that polygon to the view's
 * position and intersects it with a thin strip running from the centre towards the target point.
 * One corner of the intersection's bounding box is the answer, and the centre is the fallback.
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

import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemPosition;

public class GCriteriaView extends AbstractQocView {
	/**
	 * One renderer instance, held statically, is shared by every GCriteriaView.
	 */
	private static GCriteriaRenderer renderer = new GCriteriaRenderer();

	public GCriteriaView(Object cell, JGraph graph) {
		super(cell, graph);
		
	}

	@Override
	public CellViewRenderer getRenderer() {
		// Returns the shared static renderer, not one per view.
		return renderer;
	}

	/**** scale the criteria outline to the view's bounds and find where the line towards p crosses it ***/
	public Point2D getPerimeterPoint(Point2D source, Point2D p) {
		Rectangle2D r = getBounds();
		double xpos = r.getX();
		double ypos = r.getY();
		double wr = r.getWidth();
		double hr = r.getHeight();
		double xc = r.getCenterX();
		double yc = r.getCenterY();
		// dx and dy are one sixtieth of the width and height, so the grid coordinates below scale
		// to any size. For example, bounds of 120 by 60 give dx = 2 and dy = 1, so 55 * dx becomes
		// 110.
		float dx = ((float) r.getWidth()) / (float) 60;
		float dy = ((float) r.getHeight()) / (float) 60;
		/***get criteria ******/
		ItemCriteria itemCrit = (ItemCriteria) ((ItemPosition) this.getCell())
				.getItemQocNodes();
		// The cell must be an ItemPosition whose getItemQocNodes result is an ItemCriteria, or the
		// casts throw ClassCastException. Only weights 1 to 5 assign xcrit and ycrit, which are
		// read without a check after the switch.
		int[] xcrit = null;
		int[] ycrit = null;
		switch (itemCrit.getWeight()) {
		// Weights 1 and 2 build the same three-point outline: the two right-hand corners and the
		// middle of the left edge. With 120 by 60 bounds, this is (120,0), (120,60) and (0,30).
		case 1:
			xcrit = new int[3];
			ycrit = new int[3];
			xcrit[0] = (int) (wr);
			xcrit[1] = (int) (wr);
			xcrit[2] = 0;
			ycrit[0] = 0;
			ycrit[1] = (int) hr;
			ycrit[2] = (int) (hr / 2);

			break;
		case 2:
			xcrit = new int[3];
			ycrit = new int[3];
			xcrit[0] = (int) (wr);
			xcrit[1] = (int) (wr);
			xcrit[2] = 0;
			ycrit[0] = 0;
			ycrit[1] = (int) hr;
			ycrit[2] = (int) (hr / 2);

			break;
		// Weight 3 uses twelve points, cut to ints after scaling. For example, ycrit[8] = 35 * dy
		// is 35 for a height of 60.
		case 3:
			xcrit = new int[12];
			ycrit = new int[12];
			xcrit[0] = (int) (55 * dx);
			xcrit[1] = (int) (58 * dx);
			xcrit[2] = (int) (wr);
			xcrit[3] = (int) (wr);
			xcrit[4] = (int) (wr);
			xcrit[5] = (int) (wr);
			xcrit[6] = (int) (58 * dx);
			xcrit[7] = (int) (55 * dx);
			xcrit[8] = (int) (2 * dx);
			xcrit[9] = 0;
			xcrit[10] = 0;
			xcrit[11] = (int) (2 * dx);

			ycrit[0] = 0;
			ycrit[1] = 0;
			ycrit[2] = (int) (2 * dy);
			ycrit[3] = (int) (5 * dy);
			ycrit[4] = (int) (55 * dy);
			ycrit[5] = (int) (58 * dy);
			ycrit[6] = (int) (hr);
			ycrit[7] = (int) (hr);
			ycrit[8] = (int) (35 * dy);
			ycrit[9] = (int) (32 * dy);
			ycrit[10] = (int) (28 * dy);
			ycrit[11] = (int) (25 * dy);
			break;
		// Weight 4 uses twenty-five points, and the leftmost point sits at half the height.
		case 4:
			xcrit = new int[25];
			ycrit = new int[25];

			xcrit[0] = (int) (45 * dx);
			xcrit[1] = (int) (50 * dx);
			xcrit[2] = (int) (54 * dx);
			xcrit[3] = (int) (57 * dx);
			xcrit[4] = (int) (58 * dx);
			xcrit[5] = (int) (60 * dx);
			xcrit[6] = (int) (60 * dx);
			xcrit[7] = (int) (58 * dx);
			xcrit[8] = (int) (57 * dx);
			xcrit[9] = (int) (54 * dx);
			xcrit[10] = (int) (50 * dx);
			xcrit[11] = (int) (45 * dx);
			xcrit[12] = (int) (40 * dx);
			xcrit[13] = (int) (35 * dx);
			xcrit[14] = (int) (5 * dx);
			xcrit[15] = (int) (4 * dx);
			xcrit[16] = (int) (2 * dx);
			xcrit[17] = (int) (1 * dx);
			xcrit[18] = (int) (0 * dx);
			xcrit[19] = (int) (1 * dx);
			xcrit[20] = (int) (2 * dx);
			xcrit[21] = (int) (4 * dx);
			xcrit[22] = (int) (5 * dx);
			xcrit[23] = (int) (35 * dx);
			xcrit[24] = (int) (40 * dx);

			ycrit[0] = (int) (0 * dy);
			ycrit[1] = (int) (2 * dy);
			ycrit[2] = (int) (5 * dy);
			ycrit[3] = (int) (8 * dy);
			ycrit[4] = (int) (10 * dy);
			ycrit[5] = (int) (15 * dy);
			ycrit[6] = (int) (45 * dy);
			ycrit[7] = (int) (50 * dy);
			ycrit[8] = (int) (52 * dy);
			ycrit[9] = (int) (55 * dy);
			ycrit[10] = (int) (58 * dy);
			ycrit[11] = (int) hr;
			ycrit[12] = (int) hr;
			ycrit[13] = (int) (58 * dy);
			ycrit[14] = (int) (41 * dy);

			ycrit[15] = (int) (40 * dy);
			ycrit[16] = (int) (38 * dy);
			ycrit[17] = (int) (35 * dy);

			ycrit[18] = (int) (hr / 2);

			ycrit[19] = (int) (25 * dy);
			ycrit[20] = (int) (22 * dy);
			ycrit[21] = (int) (20 * dy);
			ycrit[22] = (int) (19 * dy);
			ycrit[23] = (int) (2 * dy);
			ycrit[24] = 0;
			break;
		// Weight 5 uses twenty-eight points, and point 19 is the leftmost one, at half the height.
		case 5:
			xcrit = new int[28];
			ycrit = new int[28];
			xcrit[0] = (int) (45 * dx);
			xcrit[1] = (int) (50 * dx);
			xcrit[2] = (int) (54 * dx);
			xcrit[3] = (int) (57 * dx);
			xcrit[4] = (int) (59 * dx);
			xcrit[5] = (int) (60 * dx);
			xcrit[6] = (int) (60 * dx);
			xcrit[7] = (int) (59 * dx);
			xcrit[8] = (int) (57 * dx);
			xcrit[9] = (int) (54 * dx);
			xcrit[10] = (int) (50 * dx);
			xcrit[11] = (int) (45 * dx);

			xcrit[12] = (int) (30 * dx);
			xcrit[13] = (int) (25 * dx);
			xcrit[14] = (int) (20 * dx);
			xcrit[15] = (int) (15 * dx);
			xcrit[16] = (int) (13 * dx);
			xcrit[17] = (int) (4 * dx);
			xcrit[18] = (int) (1 * dx);
			xcrit[19] = (int) (0 * dx);

			xcrit[20] = (int) (0 * dx);
			xcrit[21] = (int) (1 * dx);
			xcrit[22] = (int) (4 * dx);
			xcrit[23] = (int) (13 * dx);
			xcrit[24] = (int) (15 * dx);
			xcrit[25] = (int) (20 * dx);
			xcrit[26] = (int) (25 * dx);
			xcrit[27] = (int) (30 * dx);

			ycrit[0] = (int) (0 * dy);
			ycrit[1] = (int) (2 * dy);
			ycrit[2] = (int) (5 * dy);
			ycrit[3] = (int) (10 * dy);
			ycrit[4] = (int) (15 * dy);
			ycrit[5] = (int) (20 * dy);
			ycrit[6] = (int) (40 * dy);
			ycrit[7] = (int) (50 * dy);
			ycrit[8] = (int) (55 * dy);
			ycrit[9] = (int) (58 * dy);
			ycrit[10] = (int) hr;
			ycrit[11] = (int) (59 * dy);
			ycrit[12] = (int) (58 * dy);
			ycrit[13] = (int) (57 * dy);
			ycrit[14] = (int) (54 * dy);
			ycrit[15] = (int) (50 * dy);
			ycrit[16] = (int) (45 * dy);
			ycrit[17] = (int) (40 * dy);

			ycrit[18] = (int) (35 * dy);

			ycrit[19] = (int) (hr / 2);

			ycrit[20] = (int) (25 * dy);
			ycrit[21] = (int) (20 * dy);
			ycrit[22] = (int) (15 * dy);
			ycrit[23] = (int) (10 * dy);
			ycrit[24] = (int) (6 * dy);
			ycrit[25] = (int) (3 * dy);
			ycrit[26] = (int) (2 * dy);
			ycrit[27] = (int) (1 * dy);
			break;
		}

		/**** create path of criteria ***/
		GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
				xcrit.length);
		// The polygon is built in local coordinates, from 0 to the width and height. It is moved
		// to the view's position only after it becomes an Area.
		polygon.moveTo(xcrit[0], ycrit[0]);
		for (int i = 1; i < xcrit.length; i++) {
			polygon.lineTo(xcrit[i], ycrit[i]);
		}
		polygon.closePath();
		GeneralPath line;
		try {
			/**** create a thin shape from the center to p ***/
			line = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
			// A bare line has no area and would intersect to nothing. The points nudged by 0.1
			// give the strip a sliver of area so the intersection can be non-empty.
			line.moveTo((float) xc, (float) yc);
			line.lineTo((float) p.getX(), (float) p.getY());
			line.lineTo((float) p.getX(),
					(float) p.getY() + 0.1f);
			line.lineTo((float) xc + 0.1f, (float) yc);
			line.closePath();
			Area a1 = new Area(line);
			Area a2 = new Area(polygon);
			/**** translate the criteria outline to the view's position ***/
			AffineTransform af = new AffineTransform();
			// Moves the outline by the view's top-left corner so it shares coordinates with the
			// centre and p.
			af.translate(xpos, ypos);
			a2.transform(af);
			/**** intersection between line and criteria ***/
			a1.intersect(a2);
			/**** take the bounds of the intersection ***/
			Rectangle r1 = a1.getBounds();
			// The quadrant of p around the centre picks the corner of the intersection's bounds
			// that lies farthest towards p. If p is right of and below the centre, the result is
			// the bottom-right corner (x + width, y + height).
			if (!a1.isEmpty()) {
				if (p.getX() > xc) {
					if (p.getY() > yc) {
						return new Point2D.Double(r1.getX() + r1.getWidth(),
								r1.getY() + r1.getHeight());
					} else {
						return new Point2D.Double(r1.getX() + r1.getWidth(), r1
								.getY());
					}
				} else {
					if (p.getY() > yc) {
						return new Point2D.Double(r1.getX(), r1.getY()
								+ r1.getHeight());
					} else {
						return new Point2D.Double(r1.getX(), r1.getY());
					}
				}
			} else {
				// When the strip misses the outline, the edge ends at the centre.
				return new Point2D.Double(xc, yc);
			}

		} catch (InternalError e) {
			// If the geometry throws InternalError, the result is also the centre, the same point
			// as (xc, yc).
			return new Point2D.Double(xpos + wr / 2, ypos + hr / 2);
		}
	}
}
