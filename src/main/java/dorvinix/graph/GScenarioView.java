/*
 * Supplies the graph view for scenario cells: it hands every instance the same renderer and works
 * out where edges meet the cell's rectangular border. The perimeter point comes from intersecting
 * a thin triangle, drawn from the cell's centre towards the given point, with the cell's bounds.
 * It then picks the corner of that intersection's bounding box that faces the point.
 */
package dorvinix.graph;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import org.jgraph.JGraph;
import org.jgraph.graph.CellViewRenderer;

public class GScenarioView extends AbstractQocView {

    /**
     * One static renderer serves all scenario views, so on each paint it must take everything it
     * draws from the view being painted.
     */
    private static GScenarioRenderer renderer = new GScenarioRenderer();

    public GScenarioView(Object cell, JGraph graph) {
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
        double xCenter = x + width / 2;
        double yCenter = y + height / 2;
        // The bounds are truncated to whole pixels before the rectangle that clips the ray is
        // built.
        RectangularShape filledPolygon =
                new Rectangle2D.Float((int) x, (int) y, (int) width,
                                      (int) height);

        try {
            // A zero-width line has no area, so the ray is widened into a sliver triangle by
            // offsetting two of its points by 0.1; Area needs a region with an interior to
            // intersect.
            GeneralPath line =
                new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3); // declare with initial size
            line.moveTo((float) xCenter, (float) yCenter);
            line.lineTo((float) p.getX(), (float) p.getY());
            line.lineTo((float) p.getX(), (float) p.getY() + 0.1f);
            line.lineTo((float) xCenter + 0.1f, (float) yCenter);
            line.closePath();

            Area clipArea = new Area(line);
            Area shapeArea = new Area(filledPolygon);
            clipArea.intersect(shapeArea);
            // Example: bounds (0, 0, 100, 50) and p (200, 25) give centre (50, 25). The sliver
            // clipped to the box has integer bounds (50, 25, 50, 1), and since p.y is not greater
            // than the centre's y, the top-right corner (100, 25) is returned.
            Rectangle intersection = clipArea.getBounds();
            if (clipArea.isEmpty()) {
                return new Point2D.Double(xCenter, yCenter);
            }

            // The quadrant of p relative to the centre picks the matching corner of the
            // intersection bounds. A p exactly level with the centre, or exactly in line with it
            // vertically, falls into the top or left branch.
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
