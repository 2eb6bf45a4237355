/*
 * Computes where an edge should meet a factor node's outline, the shape of which depends on the
 * factor's weight, for the JGraph view of a cell. The cell is an ItemPosition whose item is an
 * ItemFactor, and getPerimeterPoint reads that weight on every call, so a weight change takes
 * effect on the next call. The outline is built as a polygon in a 60x60 design grid scaled to the
 * view bounds and moved to the bounds origin. It is then intersected with a thin sliver running
 * from the bounds centre towards the target point. One corner of that intersection's bounding box
 * is returned as the point on the outline.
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

import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemPosition;

public class GFactorView extends AbstractQocView {

        /**
         * One renderer instance is shared by every GFactorView, since getRenderer hands back this
         * static object and never creates a new one.
         */
        private static GFactorRenderer renderer = new GFactorRenderer();

        public GFactorView(Object cell, JGraph graph) {
                super(cell, graph);
        }

        @Override
        public CellViewRenderer getRenderer() {
                return renderer;
        }

        /**
         * Finds the edge point by geometry, not by a formula per shape: it builds the outline for
         * the weight, clips a sliver from the centre towards p against it, and picks the corner of
         * the clipped box that lies towards p. If the clip is empty, or Area throws InternalError,
         * it returns the bounds centre instead.
         */
        @Override
        public Point2D getPerimeterPoint(Point2D source, Point2D p) {
                Point2D result;
                Rectangle2D bounds = this.getBounds();
                double x = bounds.getX();
                double y = bounds.getY();
                double width = bounds.getWidth();
                double height = bounds.getHeight();
                double xCenter = x + width / 2;
                double yCenter = y + height / 2;
                int[] xpoints;
                int[] ypoints;
                // Design-grid coordinates run from 0 to 60 on each axis and are scaled separately,
                // so non-square bounds stretch the outline. For example, width 90 gives scaleX
                // 1.5, and grid x 55 becomes (int) 82.5 = 82, truncated towards zero.
                float scaleY = (float) height / (float) 60;
                float scaleX = (float) width / (float) 60;
                // The cell must be an ItemPosition whose getItemQocNodes() returns an ItemFactor;
                // anything else ends in a ClassCastException before any geometry is done.
                ItemFactor tmp = (ItemFactor) ((ItemPosition) this.getCell()).getItemQocNodes();
                // Outlines depend on the factor's weight, 60x60 is standard size.
                switch (tmp.getWeight()) {
                        // Weights 1 and 2 both give the right triangle with corners at the
                        // top-left, top-right and bottom-left of the bounds. These use the
                        // unscaled width and height directly rather than the 60-unit grid.
                        case 1:
                                xpoints = new int[3];
                                ypoints = new int[3];
                                xpoints[0] = 0;
                                xpoints[1] = (int) width;
                                xpoints[2] = 0;
                                ypoints[0] = 0;
                                ypoints[1] = 0;
                                ypoints[2] = (int) height;
                                break;
                        case 2:
                                xpoints = new int[3];
                                ypoints = new int[3];
                                xpoints[0] = 0;
                                xpoints[1] = (int) width;
                                xpoints[2] = 0;
                                ypoints[0] = 0;
                                ypoints[1] = 0;
                                ypoints[2] = (int) height;
                                break;
                        // Weight 3 is a triangle-like outline with small rounded corners: its long
                        // edge runs from grid (60,5) to (5,60), and the left and top edges lie on
                        // x 0 and y 0. Its 14 vertices are listed clockwise from near the
                        // top-right.
                        case 3:
                                xpoints = new int[14];
                                ypoints = new int[14];
                                xpoints[0] = (int) (55 * scaleX);
                                ypoints[0] = 0;
                                xpoints[1] = (int) (58 * scaleX);
                                ypoints[1] = (int) (scaleY * 1);
                                xpoints[2] = (int) (59 * scaleX);
                                ypoints[2] = (int) (scaleY * 2);
                                xpoints[3] = (int) (60 * scaleX);
                                ypoints[3] = (int) (scaleY * 4);
                                xpoints[4] = (int) (60 * scaleX);
                                ypoints[4] = (int) (scaleY * 5);
                                xpoints[5] = (int) (5 * scaleX);
                                ypoints[5] = (int) (60 * scaleY);
                                xpoints[6] = (int) (4 * scaleX);
                                ypoints[6] = (int) (60 * scaleY);
                                xpoints[7] = (int) (2 * scaleX);
                                ypoints[7] = (int) (59 * scaleY);
                                xpoints[8] = (int) (1 * scaleX);
                                ypoints[8] = (int) (58 * scaleY);
                                xpoints[9] = 0;
                                ypoints[9] = (int) (55 * scaleY);
                                xpoints[10] = 0;
                                ypoints[10] = (int) (4 * scaleY);
                                xpoints[11] = (int) (1 * scaleX);
                                ypoints[11] = (int) (2 * scaleY);
                                xpoints[12] = (int) (2 * scaleX);
                                ypoints[12] = (int) (scaleY * 1);
                                xpoints[13] = (int) (4 * scaleX);
                                ypoints[13] = 0;
                                break;
                        // Weight 4 uses 26 vertices. Its diagonal edge is cut further in, from
                        // grid (55,20) to (20,55), and its corners are more rounded than those of
                        // weight 3.
                        case 4:
                                xpoints = new int[26];
                                ypoints = new int[26];
                                xpoints[0] = (int) (50 * scaleX);
                                ypoints[0] = 0;
                                xpoints[1] = (int) (54 * scaleX);
                                ypoints[1] = (int) (scaleY * 1);
                                xpoints[2] = (int) (57 * scaleX);
                                ypoints[2] = (int) (scaleY * 3);
                                xpoints[3] = (int) (59 * scaleX);
                                ypoints[3] = (int) (scaleY * 6);
                                xpoints[4] = (int) (60 * scaleX);
                                ypoints[4] = (int) (scaleY * 9);
                                xpoints[5] = (int) (60 * scaleX);
                                ypoints[5] = (int) (scaleY * 11);
                                xpoints[6] = (int) (59 * scaleX);
                                ypoints[6] = (int) (scaleY * 14);
                                xpoints[7] = (int) (58 * scaleX);
                                ypoints[7] = (int) (scaleY * 16);
                                xpoints[8] = (int) (56 * scaleX);
                                ypoints[8] = (int) (scaleY * 19);
                                xpoints[9] = (int) (55 * scaleX);
                                ypoints[9] = (int) (scaleY * 20);
                                xpoints[10] = (int) (20 * scaleX);
                                ypoints[10] = (int) (55 * scaleY);
                                xpoints[11] = (int) (19 * scaleX);
                                ypoints[11] = (int) (56 * scaleY);
                                xpoints[12] = (int) (16 * scaleX);
                                ypoints[12] = (int) (58 * scaleY);
                                xpoints[13] = (int) (14 * scaleX);
                                ypoints[13] = (int) (59 * scaleY);
                                xpoints[14] = (int) (11 * scaleX);
                                ypoints[14] = (int) (60 * scaleY);
                                xpoints[15] = (int) (9 * scaleX);
                                ypoints[15] = (int) (60 * scaleY);
                                xpoints[16] = (int) (6 * scaleX);
                                ypoints[16] = (int) (59 * scaleY);
                                xpoints[17] = (int) (3 * scaleX);
                                ypoints[17] = (int) (57 * scaleY);
                                xpoints[18] = (int) (1 * scaleX);
                                ypoints[18] = (int) (54 * scaleY);
                                xpoints[19] = 0;
                                ypoints[19] = (int) (50 * scaleY);
                                xpoints[20] = 0;
                                ypoints[20] = (int) (10 * scaleY);
                                xpoints[21] = (int) (1 * scaleX);
                                ypoints[21] = (int) (6 * scaleY);
                                xpoints[22] = (int) (2 * scaleX);
                                ypoints[22] = (int) (4 * scaleY);
                                xpoints[23] = (int) (4 * scaleX);
                                ypoints[23] = (int) (2 * scaleY);
                                xpoints[24] = (int) (6 * scaleX);
                                ypoints[24] = (int) (scaleY * 1);
                                xpoints[25] = (int) (10 * scaleX);
                                ypoints[25] = 0;
                                break;
                        // Weight 5 uses 31 vertices. The lower-right side is a bending curve
                        // through points such as (50,24), (30,34) and (17,50) instead of a
                        // straight diagonal.
                        case 5:
                                xpoints = new int[31];
                                ypoints = new int[31];
                                xpoints[0] = (int) (50 * scaleX);
                                ypoints[0] = 0;
                                xpoints[1] = (int) (54 * scaleX);
                                ypoints[1] = (int) (scaleY * 1);
                                xpoints[2] = (int) (56 * scaleX);
                                ypoints[2] = (int) (scaleY * 2);
                                xpoints[3] = (int) (58 * scaleX);
                                ypoints[3] = (int) (scaleY * 4);
                                xpoints[4] = (int) (59 * scaleX);
                                ypoints[4] = (int) (scaleY * 6);
                                xpoints[5] = (int) (60 * scaleX);
                                ypoints[5] = (int) (scaleY * 10);
                                xpoints[6] = (int) (59 * scaleX);
                                ypoints[6] = (int) (scaleY * 14);
                                xpoints[7] = (int) (58 * scaleX);
                                ypoints[7] = (int) (scaleY * 16);
                                xpoints[8] = (int) (55 * scaleX);
                                ypoints[8] = (int) (scaleY * 20);
                                xpoints[9] = (int) (50 * scaleX);
                                ypoints[9] = (int) (scaleY * 24);
                                xpoints[10] = (int) (40 * scaleX);
                                ypoints[10] = (int) (scaleY * 28);
                                xpoints[11] = (int) (35 * scaleX);
                                ypoints[11] = (int) (scaleY * 30);
                                xpoints[12] = (int) (30 * scaleX);
                                ypoints[12] = (int) (scaleY * 34);
                                xpoints[13] = (int) (25 * scaleX);
                                ypoints[13] = (int) (scaleY * 38);
                                xpoints[14] = (int) (20 * scaleX);
                                ypoints[14] = (int) (scaleY * 45);
                                xpoints[15] = (int) (17 * scaleX);
                                ypoints[15] = (int) (scaleY * 50);
                                xpoints[16] = (int) (15 * scaleX);
                                ypoints[16] = (int) (scaleY * 55);
                                xpoints[17] = (int) (14 * scaleX);
                                ypoints[17] = (int) (scaleY * 57);
                                xpoints[18] = (int) (12 * scaleX);
                                ypoints[18] = (int) (scaleY * 59);
                                xpoints[19] = (int) (10 * scaleX);
                                ypoints[19] = (int) (scaleY * 60);
                                xpoints[20] = (int) (7 * scaleX);
                                ypoints[20] = (int) (scaleY * 60);
                                xpoints[21] = (int) (5 * scaleX);
                                ypoints[21] = (int) (scaleY * 59);
                                xpoints[22] = (int) (3 * scaleX);
                                ypoints[22] = (int) (scaleY * 57);
                                xpoints[23] = (int) (1 * scaleX);
                                ypoints[23] = (int) (scaleY * 54);
                                xpoints[24] = 0;
                                ypoints[24] = (int) (50 * scaleY);
                                xpoints[25] = 0;
                                ypoints[25] = (int) (scaleY * 20);
                                xpoints[26] = (int) (2 * scaleX);
                                ypoints[26] = (int) (scaleY * 12);
                                xpoints[27] = (int) (4 * scaleX);
                                ypoints[27] = (int) (scaleY * 8);
                                xpoints[28] = (int) (8 * scaleX);
                                ypoints[28] = (int) (scaleY * 4);
                                xpoints[29] = (int) (12 * scaleX);
                                ypoints[29] = (int) (scaleY * 2);
                                xpoints[30] = (int) (20 * scaleX);
                                ypoints[30] = 0;
                                break;
                        // Any other weight yields a single vertex at the origin. The closed path
                        // then has no area, so the intersection below is empty and the method
                        // returns the bounds centre.
                        default:
                                xpoints = new int[1];
                                ypoints = new int[1];
                                xpoints[0] = 0;
                                ypoints[0] = 0;
                                break;
                }
                // Creating the polygon
                GeneralPath filledPolygon;
                // The vertices are relative to the bounds origin and joined in array order. The
                // path's initial capacity equals the vertex count; the even-odd rule only matters
                // if the listed outline crossed itself.
                filledPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xpoints.length);
                filledPolygon.moveTo(xpoints[0], ypoints[0]);
                for (int index = 1; index < xpoints.length; index++) {
                        filledPolygon.lineTo(xpoints[index], ypoints[index]);
                }
                // Closing joins the last vertex back to the first, so the outline is a filled
                // region Area can use.
                filledPolygon.closePath();
                try {
                        // A plain line has no area, so intersecting it with the shape would always
                        // be empty. The path instead forms a quadrilateral from the centre to p,
                        // widened by 0.1 at each end. Its overlap with the shape is then the
                        // stretch of that direction that lies inside the outline.
                        GeneralPath line = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
                        line.moveTo((float) xCenter, (float) yCenter);
                        line.lineTo((float) p.getX(), (float) p.getY());
                        line.lineTo((float) p.getX(), (float) p.getY() + 0.1f);
                        line.lineTo((float) xCenter + 0.1f, (float) yCenter);
                        line.closePath();
                        Area lineArea = new Area(line);
                        Area shapeArea = new Area(filledPolygon);
                        // Translating by the bounds origin moves the shape from design coordinates
                        // into the same graph coordinates as the centre and p. Without it, the
                        // sliver would be clipped against a shape sitting at (0,0).
                        AffineTransform aff = new AffineTransform();
                        aff.translate(x, y);
                        shapeArea.transform(aff);
                        lineArea.intersect(shapeArea);
                        // Area.getBounds returns an integer Rectangle that encloses the clipped
                        // sliver, so the resulting point is whole-number aligned and may sit up to
                        // about a pixel off the exact outline.
                        Rectangle intersection = lineArea.getBounds();
                        if (!lineArea.isEmpty()) {
                                // The clipped sliver starts at the centre, so its far end is the
                                // box corner on p's side of the centre. For example, with weight
                                // 1, bounds (100,100,60,60) and p (30,30), p is left of and above
                                // the centre (130,130). The sliver is clipped at the triangle's
                                // corner, giving about (100,100). Points exactly level with the
                                // centre fall into the upper or left branch.
                                if (p.getX() > xCenter) {
                                        if (p.getY() > yCenter) {
                                                result = new Point2D.Double(intersection.getX() + intersection.getWidth(), intersection.getY() + intersection.getHeight());
                                        } else {
                                                result = new Point2D.Double(intersection.getX() + intersection.getWidth(), intersection.getY());
                                        }
                                } else {
                                        if (p.getY() > yCenter) {
                                                result = new Point2D.Double(intersection.getX(), intersection.getY() + intersection.getHeight());
                                        } else {
                                                result = new Point2D.Double(intersection.getX(), intersection.getY());
                                        }
                                }
                        } else {
                                // An empty overlap happens when no part of the sliver lies inside
                                // the outline, for instance with the single-vertex default
                                // outline; the centre is then used as the edge end.
                                result = new Point2D.Double(xCenter, yCenter);
                        }
                }
                catch (InternalError e) {
                        // Area operations can throw InternalError on awkward geometry; falling
                        // back to the bounds centre keeps edge routing going.
                        result = new Point2D.Double(x + width / 2, y + height / 2);
                }
                return result;
        }
}
