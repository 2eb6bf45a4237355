/*
 * Handles mouse input for the DorviFen graph given to the constructor, which each handler method
 * reads through xbf. The marquee check also acts on clicks: a double-click on a cell changes the
 * model's focus root, and a single press on a vertex raises it. Presses and drags are swallowed,
 * and releases update the selection and repaint.
 */
package dorvifen.graph;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.Edge;

import dorvifen.DorviFen;
import dorvifen.models.DorviFenModel;

public class DefaultXBFMarqueeHandler extends BasicMarqueeHandler {
	// Holds the JGraph that the Marquee is Contained in
	private DorviFen xbf = null;

	public DefaultXBFMarqueeHandler(DorviFen xbf) {
		this.xbf = xbf;
	}

	protected boolean isPopupTrigger(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e) && !e.isShiftDown();
	}

	/* (non-Javadoc)
	 * @see org.jgraph.graph.BasicMarqueeHandler#isForceMarqueeEvent(java.awt.event.MouseEvent)
	 */
	public boolean isForceMarqueeEvent(MouseEvent e) {
		// Right-button events are claimed before any cell lookup, so they never change the focus
		// root or the stacking order.
		if (SwingUtilities.isRightMouseButton(e)) {
			return true;
		}
		// Screen coordinates are converted to graph coordinates so the hit test accounts for the
		// graph's scale.
		Point2D point = xbf.fromScreen(e.getPoint());
		Object obj = xbf.getFirstCellForLocation(point.getX(), point.getY());
		// A double-click maps the clicked cell to its tree node and makes that node the model's
		// focus root; a double-click on empty space does nothing.
		if (e.getClickCount() == 2 && !isPopupTrigger(e)) {
			if (obj != null) {
				((DorviFenModel)xbf.getModel()).setFocusRoot(((DorviFenModel)xbf.getModel()).findTreeNode((DefaultGraphCell)obj));
			}
		} else {
			// Edges are skipped, so only non-edge cells are brought to the front on a single
			// press.
			if (obj != null && !(obj instanceof Edge)) {
				((DorviFenModel)xbf.getModel()).toFront(new Object[]{obj});
			}
		}
		e.consume();
		return super.isForceMarqueeEvent(e);
	}
	
	/* (non-Javadoc)
	 * @see org.jgraph.graph.BasicMarqueeHandler#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		e.consume();
	}

	/* (non-Javadoc)
	 * @see org.jgraph.graph.BasicMarqueeHandler#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		// nix doin
	}
		
	/* (non-Javadoc)
	 * @see org.jgraph.graph.BasicMarqueeHandler#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent evt) {
		// The selection is recomputed from the current selection and this event before the base
		// class finishes the release, and then the whole graph is repainted.
		xbf.getUI().selectCellsForEvent(xbf, xbf.getSelectionCells(), evt);
		evt.consume();
		super.mouseReleased(evt);
		xbf.repaint();
	}

	public void mouseOver(MouseEvent evt) {
		evt.consume();
	}

	public JPopupMenu createPopupMenu(Point pt, Object cell) {
		JPopupMenu menu = new JPopupMenu();
	
		menu.add(new AbstractAction("ops...testing") {
			/* (non-Javadoc)
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				System.out.println("e.getObject()"+e.getSource());
			}
		});
		return menu;	
	}

	/* (non-Javadoc)
	 * @see org.jgraph.graph.BasicMarqueeHandler#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
	}

}
