package dorvinix.bifocal;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.GraphModel;

import dorvinix.graph.GArgumentView;
import dorvinix.graph.GCriteriaView;
import dorvinix.graph.GFactorView;
import dorvinix.graph.GOptionView;
import dorvinix.graph.GQuestionView;
import dorvinix.graph.GRequirementView;
import dorvinix.graph.GScenarioView;
import dorvinix.graph.GTaskModelView;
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

import dorvifen.DorviFen;

/**
 * This is my Graph class, it is using the help of {@link QocBifocalModel} to display the model in
 * a bifocal tree manner
 */
public class QocBifocal extends DorviFen {

    /**
     * This graph, which its own factory passes to the views it builds.
     */
    private JGraph myGraph;

    /**
     * Factory that creates the QOC views for item positions and falls back to the default views
     * for every other cell
     */
    protected DefaultCellViewFactory myFactory = new DefaultCellViewFactory() {
	private static final long serialVersionUID = 1L;

	public CellView createView(GraphModel model, Object cell) {
	    // Only item positions get QOC views, chosen by the kind of QOC node they carry. The first
	    // matching test wins.
	    if (cell instanceof ItemPosition) {
		ItemQocNodes tmp = ((ItemPosition) cell).getItemQocNodes();
		if (tmp instanceof ItemQuestion)
		    return new GQuestionView(cell, myGraph);
		else if (tmp instanceof ItemOption)
		    return new GOptionView(cell, myGraph);
		else if (tmp instanceof ItemCriteria)
		    return new GCriteriaView(cell, myGraph);
		else if (tmp instanceof ItemFactor)
		    return new GFactorView(cell, myGraph);
		else if (tmp instanceof ItemTaskModel)
		    return new GTaskModelView(cell, myGraph);
		else if (tmp instanceof ItemScenario)
		    return new GScenarioView(cell, myGraph);
		else if (tmp instanceof ItemArgument)
		    return new GArgumentView(cell, myGraph);
		else if (tmp instanceof ItemRequirement)
		    return new GRequirementView(cell, myGraph);
	    }
	    // Positions whose node kind matches no test, and all other cells, get the default views.
	    return super.createView(model, cell);
	}
    };

    public QocBifocal() {
	super();
	// Must be set before the factory creates any view, because every view receives this field.
	myGraph = this;
	this.getGraphLayoutCache().setFactory(myFactory);
    }

}
