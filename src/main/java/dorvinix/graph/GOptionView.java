/*
 * Gives option nodes an elliptical outline for edge attachment and hands out a single shared
 * GOptionRenderer for painting them. getPerimeterPoint uses the same sliver-clipping approach as
 * GFactorView, but with an ellipse filling the view bounds. Because the ellipse is built in graph
 * coordinates, no translation is needed.
 */
package dorvinix.graph;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellViewRenderer;

public class GOptionView extends AbstractQocView {

    /**
     * Static, so all option views share one renderer object.
     */
    private static GOptionRenderer myRenderer = new GOptionRenderer();

    public GOptionView(Object cell, JGraph graph) {
        super(cell, graph);
    }

    @Override
    public CellViewRenderer getRenderer() {
        return myRenderer;
    }

    @Override
    public Point2D getPerimeterPoint(Point2D source, Point2D p) {
        Point2D result;
        Rectangle2D bounds = this.getBounds();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        double xCenter = bounds.getCenterX();
        double yCenter = bounds.getCenterY();
        Ellipse2D filledPolygon;
        // Coordinates are truncated to int before building the ellipse, so fractional bounds give
        // an outline shifted by under a pixel.
        filledPolygon = new Ellipse2D.Float((int) x, (int) y, (int) (width), (int) (height));
        try {
            GeneralPath line = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
            line.moveTo((float) xCenter, (float) yCenter);
            line.lineTo((float) p.getX(), (float) p.getY());
            line.lineTo((float) p.getX(), (float) (p.getY()) + 0.1f);
            line.lineTo((float) xCenter + 0.1f, (float) yCenter);
            line.closePath();
            Area lineArea = new Area(line);
            Area shapeArea = new Area(filledPolygon);
            lineArea.intersect(shapeArea);
            Rectangle intersection = lineArea.getBounds();
            if (!lineArea.isEmpty()) {
                // With bounds (100,100,60,60) and p (200,130), the sliver clips to about x 130 to
                // 160. Since p is not below the centre, the top-right corner of the clipped box,
                // about (160,130), is returned.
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
                result = new Point2D.Double(xCenter, yCenter);
            }
        } catch (InternalError e) {
            result = new Point2D.Double(x + width / 2, y + height / 2);
        }
        return result;
    }
}
