package dorvinix.graph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.jgraph.JGraph;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

import dorvinix.kernel.QocModelRepository;
import dorvinix.kernel.item.ItemArgument;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQocNodes;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemScenario;
import dorvinix.kernel.item.ItemTaskModel;

/**
 * Each graph has its own factory, which hands this graph to every view it creates.
 */
public class QocGraph extends JGraph implements Printable {
	
	private JGraph myGraph;
	
	/**
	 * Picks the view from the kind of node an ItemPosition holds. Any other cell, or a position
	 * whose node matches none of these kinds, gets the default view.
	 */
	private DefaultCellViewFactory myFactory = new DefaultCellViewFactory() {
		private static final long serialVersionUID = 1L;

		public CellView createView(GraphModel model, Object cell) {
			if (cell instanceof ItemPosition) {
				ItemQocNodes tmp = ((ItemPosition)cell).getItemQocNodes();
				
				if(tmp instanceof ItemQuestion)
					return new GQuestionView(cell, myGraph);
				else if(tmp instanceof ItemOption)
					return new GOptionView(cell, myGraph);
				else if(tmp instanceof ItemCriteria)
					return new GCriteriaView(cell, myGraph);
				else if(tmp instanceof ItemFactor)
					return new GFactorView(cell, myGraph);
				else if(tmp instanceof ItemTaskModel)
					return new GTaskModelView(cell, myGraph);
				else if(tmp instanceof ItemScenario)
					return new GScenarioView(cell, myGraph);
				else if(tmp instanceof ItemArgument)
					return new GArgumentView(cell, myGraph);
				else if(tmp instanceof ItemRequirement)
					return new GRequirementView(cell, myGraph);
			}
			return super.createView(model, cell);
		}
	};
	
	public QocGraph() {
		super();
		setMarqueeHandler(new QocMarqueeHandler(this));
		setGridSize(15);
		setGridEnabled(true);
		setAntiAliased(true);
		setDoubleBuffered(false);
		setDisconnectable(false);
		setSizeable(false);
		setBendable(true);
		
		// Must be set before the factory is installed, because createView passes myGraph to each
		// new view.
		myGraph = this;
		getGraphLayoutCache().setFactory(myFactory);
	}

	public void updateUI() {
		setUI(new QocGraphUI(this));
		invalidate();
	}
	
	public void setRepository(QocModelRepository qocrep) {
		((QocMarqueeHandler)this.getMarqueeHandler()).setRepository(qocrep);
	}
	
	public QocModelRepository getRepository() {
		return ((QocMarqueeHandler)this.getMarqueeHandler()).getRepository();
	}
	
	/**
	 * Same node-kind mapping as the factory, but these views are built from the cell mapper.
	 */
	protected VertexView createVertexView(JGraph graph, CellMapper cm, Object v) {
		if (v instanceof ItemPosition) {
			ItemQocNodes tmp = ((ItemPosition)v).getItemQocNodes();
			
			if(tmp instanceof ItemQuestion)
				return new GQuestionView(cm, graph);
			else if(tmp instanceof ItemOption)
				return new GOptionView(cm, graph);
			else if(tmp instanceof ItemCriteria)
				return new GCriteriaView(cm, graph);
			else if(tmp instanceof ItemFactor)
				return new GFactorView(cm, graph);
			else if(tmp instanceof ItemTaskModel)
				return new GTaskModelView(cm, graph);
			else if(tmp instanceof ItemScenario)
				return new GScenarioView(cm, graph);
			else if(tmp instanceof ItemArgument)
				return new GArgumentView(cm, graph);
			else if(tmp instanceof ItemRequirement)
				return new GRequirementView(cm, graph);
		}
		return new VertexView(v);
	}
	
	/**
	 * Shows the label of the node under the pointer. A null event, or any cell that is not an
	 * ItemPosition, shows no tooltip.
	 */
	public String getToolTipText(MouseEvent e) {
		if(e!=null)
			if(this.getFirstCellForLocation(e.getX(), e.getY()) instanceof ItemPosition)
				return ((ItemPosition)this.getFirstCellForLocation(e.getX(), e.getY())).getItemQocNodes().getLabel();
		
		return null;
	}
	
	public int print(Graphics g, PageFormat pf, int pi)
	throws PrinterException {
		if (pi >= 1) { /* We have only one page, and 'page' is zero-based */
			return Printable.NO_SUCH_PAGE;
		} else {
			/* User (0,0) is typically outside the imageable area, so we must
			 * translate by the X and Y values in the PageFormat to avoid clipping
			 */
			
			// Make sure we don't use the buffer
			this.setDoubleBuffered(false);
			Rectangle2D p = this.getCellBounds(this.getRoots());
			// A graph without cells prints as an empty page at full size.
			if (p == null) p = new Rectangle2D.Double();
			Graphics2D g2 = (Graphics2D)g;
			g2.translate((int)pf.getImageableX(),(int)pf.getImageableY());
			/* Now we perform our rendering */
			// Scale down so the graph fits on the page
			double sx = 1;
			// Scales down only, never up, and uses the smaller factor on both axes to keep
			// proportions. The graph is painted from its origin, so the far corner of the cells
			// must fit. For example, a 500 by 700 imageable area and cells reaching x 1000 and
			// y 700 give sx 0.5 and sy 1, so 0.5 is used.
			if (pf.getImageableWidth()<p.getMaxX()) {
				sx = pf.getImageableWidth()/p.getMaxX();
			}
			double sy = 1;
			if (pf.getImageableHeight()<p.getMaxY()) {
				sy = pf.getImageableHeight()/p.getMaxY();
			}
			if (sy<sx) sx = sy;
			g2.setColor(Color.black);
			g2.scale(sx,sx);
			this.paint(g2);
			
			/* tell the caller that this page is part of the printed document */
			return Printable.PAGE_EXISTS;
		}
	}
	
	/**
	 * Returns the bounds of the cell's existing view, or null when the cell has none, since
	 * getMapping is asked not to create one.
	 */
	public Rectangle2D getCellBounds(Object cell) {
		CellView view = this.getGraphLayoutCache().getMapping(cell,false);
		
		if (view!=null) {
			System.out.println("QoCGraph getCellBounds: "+view.getBounds().toString());
			return view.getBounds();
			
		} else {
			return null;
		}
	}
}
