package dorvinix.graph;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellViewRenderer;

/**
 * Binds together a model data object (requirement) with its visual representation.<br><br>
 * 
 * All instances share one renderer, held in a static field and returned by
 * getRenderer().
 */
public class GRequirementView extends AbstractQocView {
	
	/** Renderer for this class, shared by all instances. */
	private static GRequirementRenderer myRenderer = new GRequirementRenderer();
	
	/**
	 * Constructor for GRequirementView.
	 */
	public GRequirementView(Object cell, JGraph graph) {
		super(cell,graph);
	}


	/**
	 * Every requirement view returns the same static renderer instance.
	 */
	public CellViewRenderer getRenderer() {
		return myRenderer;
	}

	
	/**
	 * Returns the intersection of the bounding rectangle and the
	 * straight line between the center and the specified point p.
	 * The specified point is expected not to intersect the bounds.
	 */
	public Point2D getPerimeterPoint(Point2D source, Point2D p) {
		// A 0.1-wide sliver from the centre to p is intersected with the bounds, the rectangle
		// the renderer fills. The bounds corner of the result nearest p's quadrant is returned.
		// Without an intersection the result is the centre.
		Rectangle2D r = getBounds();
		
		double x = r.getX();
		double y = r.getY();
		double w = r.getWidth();
		double h = r.getHeight();
		double xCenter = r.getCenterX();
		double yCenter = r.getCenterY();


		// The bounds are truncated to whole pixels before the rectangle is built.
		Rectangle2D filledPolygon = new Rectangle2D.Float(
				(int) (x),
				(int) (y),
				(int)(w),
				(int)(h));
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
	        // getBounds rounds outward, so the returned point is a whole pixel on the ellipse's
	        // edge.
	        Rectangle intersection = a1.getBounds();
	        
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
			// InternalError from the Area geometry lands here, and the centre is returned.
			return new Point2D.Double(x + w/2, y + h/2);
		}
	}

}
