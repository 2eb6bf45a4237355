/*
 * Supplies the graph view for task model cells: it shares one renderer across all instances and
 * computes where edges meet the cell's non-rectangular outline. It rebuilds the renderer's
 * 23-point outline in raw grid units and maps it into graph coordinates with an affine transform.
 * It then intersects the outline with a thin triangle running from the centre of the bounds
 * towards the given point. The corner of the intersection's bounding box that faces the point
 * becomes the attachment point. The centre is returned instead when nothing overlaps or the area
 * arithmetic throws InternalError.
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

public class GTaskModelView extends AbstractQocView {

    /**
     * Static, so every task model view paints through the same renderer instance.
     */
    private static GTaskModelRenderer renderer = new GTaskModelRenderer();

    public GTaskModelView(Object cell, JGraph graph) {
        super(cell, graph);

    }

    @Override
    public CellViewRenderer getRenderer() {
        return renderer;
    }

    @Override
    public Point2D getPerimeterPoint(Point2D source, Point2D p) {
        Rectangle2D bounds = getBounds();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        double xCenter = bounds.getCenterX();
        double yCenter = bounds.getCenterY();
        // Grid-to-graph factors for the 60 by 60 outline; they stay float and are applied once by
        // the transform below rather than to each point.
        float scaleX = (float) bounds.getWidth() / 60;
        float scaleY = (float) bounds.getHeight() / 60;


        // These must match the points in GTaskModelRenderer. Here they stay in unscaled grid
        // units, while the renderer truncates each scaled point to an int, so the two outlines can
        // differ by less than a pixel.
        int[] xpoints = new int[23];
        int[] ypoints = new int[23];

        xpoints[0] = 30;
        ypoints[0] = 60;

        xpoints[1] = 34;
        ypoints[1] = 59;

        xpoints[2] = 36;
        ypoints[2] = 57;

        xpoints[3] = 38;
        ypoints[3] = 54;

        xpoints[4] = 40;
        ypoints[4] = 50;

        xpoints[5] = 59;
        ypoints[5] = 14;

        xpoints[6] = 60;
        ypoints[6] = 10;

        xpoints[7] = 59;
        ypoints[7] = 6;

        xpoints[8] = 58;
        ypoints[8] = 4;

        xpoints[9] = 56;
        ypoints[9] = 2;

        xpoints[10] = 54;
        ypoints[10] = 1;

        xpoints[11] = 50;
        ypoints[11] = 0;

        xpoints[12] = 10;
        ypoints[12] = 0;

        xpoints[13] = 6;
        ypoints[13] = 1;

        xpoints[14] = 4;
        ypoints[14] = 2;

        xpoints[15] = 2;
        ypoints[15] = 4;

        xpoints[16] = 1;
        ypoints[16] = 6;

        xpoints[17] = 0;
        ypoints[17] = 10;

        xpoints[18] = 1;
        ypoints[18] = 14;

        xpoints[19] = 20;
        ypoints[19] = 50;

        xpoints[20] = 22;
        ypoints[20] = 54;

        xpoints[21] = 24;
        ypoints[21] = 57;

        xpoints[22] = 26;
        ypoints[22] = 59;

        GeneralPath filledPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
                                                    xpoints.length);
        filledPolygon.moveTo(xpoints[0], ypoints[0]);

        for (int i = 1; i < xpoints.length; i++) {
            filledPolygon.lineTo(xpoints[i], ypoints[i]);
        }
        filledPolygon.closePath();

        try {
            // The sliver triangle gives the ray an interior, since Area treats a zero-width line
            // as empty.
            GeneralPath line =
                new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3); // declare with initial size
            line.moveTo((float) xCenter, (float) yCenter);
            line.lineTo((float) p.getX(), (float) p.getY());
            line.lineTo((float) p.getX(), (float) p.getY() + 0.1f);
            line.lineTo((float) xCenter + 0.1f, (float) yCenter);
            line.closePath();

            Area clipArea = new Area(line);
            Area shapeArea = new Area(filledPolygon);

            // Scales the outline to the bounds and moves it from the grid origin to the cell's
            // top-left corner, putting it in the same coordinates as the centre and p.
            AffineTransform at = new AffineTransform();
            at.translate(x, y);
            // Translate followed by scale means points are scaled first and then shifted. With
            // bounds (100, 200, 120, 60), scaleX is 2 and scaleY is 1, so the tip (30, 60) lands
            // at (160, 260).
            at.scale(scaleX, scaleY);

            shapeArea.transform(at);

            clipArea.intersect(shapeArea);
            // Because the outline narrows towards its tip, the clipped sliver can end short of the
            // cell's rectangle; the chosen corner then lies on a slanted side rather than on the
            // box edge.
            Rectangle intersection = clipArea.getBounds();
            if (clipArea.isEmpty()) {
                return new Point2D.Double(xCenter, yCenter);
            }

            // The quadrant of p relative to the centre selects the corner; a p level with the
            // centre on either axis falls into the top or left branch.
            if (p.getX() > xCenter) {
                if (p.getY() > yCenter) {
                    return new Point2D.Double(intersection.getX() + intersection.getWidth(),
                                              intersection.getY() + intersection.getHeight());
                } else {
                    return new Point2D.Double(intersection.getX() + intersection.getWidth(),
                                              intersection.getY());
                }
            } else {
                if (p.getY() > yCenter) {
                    return new Point2D.Double(intersection.getX(),
                                              intersection.getY() + intersection.getHeight());
                } else {
                    return new Point2D.Double(intersection.getX(), intersection.getY());
                }
            }
        } catch (InternalError ie) {
            // fall back to the center when the area computation fails
            return new Point2D.Double(x + width / 2, y + height / 2);
        }
    }
}
