package dorvinix.graph;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellViewRenderer;

/**
 * @see GRequirementView
 */
public class GQuestionView extends AbstractQocView {
	
	/** Renderer for this class, shared by all instances. */
	private static GQuestionRenderer myRenderer = new GQuestionRenderer();
	
	/**
	 * Constructor for GQuestionView.
	 */
	public GQuestionView(Object cell, JGraph graph) {
		super(cell,graph);
	}

	/**
	 * Every question view returns the same static renderer instance.
	 */
	public CellViewRenderer getRenderer() {
		return myRenderer;
	}
	
	/**
	 * Returns the intersection of the bounding rounded rectangle and the
	 * straight line between the center and the specified point p.
	 * The specified point is expected not to intersect the bounds.
	 */
	public Point2D getPerimeterPoint(Point2D source, Point2D p) {
		// A 0.1-wide sliver from the centre to p is intersected with the same rounded rectangle
		// the renderer fills, using 20/90 corner arcs. The corner of the intersection's bounds
		// nearest p's quadrant is returned. For bounds (0,0,90,90) and p = (200,45), the result is
		// (90,45).
		Rectangle2D r = getBounds();
		
		double x = r.getX();
		double y = r.getY();
		double w = r.getWidth();
		double h = r.getHeight();
		double xCenter = r.getCenterX();
		double yCenter = r.getCenterY();

		float ratiow = (float) r.getWidth() / 90;
		float ratioh = (float) r.getHeight() / 90;
		
		RoundRectangle2D filledPolygon = new RoundRectangle2D.Double(
				r.getX(),
				r.getY(),
				r.getWidth(),
				r.getHeight(),
				(int) (20*ratiow),
				(int) (20*ratioh));
		try{
			GeneralPath pol= new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
			pol.moveTo((float) (xCenter), (float) (yCenter));
			pol.lineTo((float) (p.getX()), (float) (p.getY()));
			pol.lineTo((float) (p.getX()),(float) (p.getY())+0.1f);
			pol.lineTo((float) (xCenter)+0.1f,(float) (yCenter));
			pol.closePath();
			
			Area a1 = new Area(pol);
			Area a2 = new Area(filledPolygon);
	        a1.intersect(a2);
	        // getBounds rounds outward to whole pixels, so the returned point lies on the integer
	        // grid.
	        Rectangle intersection = a1.getBounds();
	        
	        // An empty intersection yields the centre.
	        if (!a1.isEmpty()){
	        	if(p.getX() > xCenter) {
	        		// East
	        		if (p.getY() > yCenter)
	        			// South East
	        			return new Point2D.Double(intersection.getX()+intersection.getWidth(),intersection.getY()+intersection.getHeight());
	        			// North East
	        		else return new Point2D.Double(intersection.getX()+intersection.getWidth(),intersection.getY());
	        	} else {
	        		// West
	        		if (p.getY() > yCenter)
	        			// South West
	        			return new Point2D.Double(intersection.getX(),intersection.getY()+intersection.getHeight());
	        			// North West
	        		else return new Point2D.Double(intersection.getX(),intersection.getY());
	        	}
	        }
	        else return new Point2D.Double(xCenter,yCenter);
		}catch(InternalError err){ // fall back to the center of the bounds
			// InternalError from the Area geometry is caught here, and the centre of the bounds is
			// returned instead.
			System.err.println("pb de perimetre");
			return new Point2D.Double(x + w/2, y + h/2);
		}
	}	
	
}
