/*
 * Vertex view that keeps an animation countdown for its renderer. On each 20 ms Swing timer tick
 * it decrements the count, repaints its own bounds scaled by the graph zoom, and stops the timer
 * once the count reaches zero.
 */
package dorvinix.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.Timer;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.VertexView;

public class AbstractQocView extends VertexView implements ActionListener, GraphModelListener {
	 
	private int INITIAL_STEP = 7;
	private int cpt = 0;
	private Timer timer = new Timer(20, this);
	private JGraph myGraph;
	
	public AbstractQocView(Object cell, JGraph graph) {
		super(cell);
		myGraph = graph;
		myGraph.getModel().addGraphModelListener(this);
		// Each queued tick fires separately, so no step of the countdown is merged away.
		timer.setCoalesce(false);
	}

	/**
	 * Converts model bounds to screen pixels: at scale 2, bounds 10,10,60,60 become 20,20,120,120.
	 */
	private Rectangle2D scaleRect(Rectangle2D r) {
		Rectangle2D tmp = new Rectangle2D.Double();
		double scale = myGraph.getScale();
		tmp.setRect(r.getX() * scale, r.getY() * scale, r.getWidth() * scale, r.getHeight() * scale);
		return tmp;
	}

	public void actionPerformed(ActionEvent e) {
		cpt--;
		myGraph.repaint(scaleRect(getBounds()).getBounds());
		if (cpt == 0) timer.stop();
	}

	public void graphChanged(GraphModelEvent graphModelEvent) 
	{ 
	}

	protected int getAnimationStep()
	{
		return cpt;
	}	
}
