/*
 * Popup menu for a scenario node, offering edit and delete. The constructor stores the clicked
 * position and the graph for both actions, and it keeps the node and a clone of it. Delete is
 * disabled when the desktop is not editable.
 */
package dorvinix.graph.popup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import dorvinix.DorviNix;
import dorvinix.graph.QocGraph;
import dorvinix.graph.nodeeditdialog.NodeDialog;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemScenario;

/**
 * popup modify menu for a scenario
 */
public class ScenarioPopupMenu
	extends JPopupMenu
{
	/**
	 * constructor
     * @param s
     * @param g
	 */
	public ScenarioPopupMenu(ItemPosition s, QocGraph g)
	{
		initial = (ItemScenario) s.getItemQocNodes();
		// clone() is cast to ItemScenario, so it must return an instance of that class or the
		// constructor fails.
		qn = (ItemScenario) s.getItemQocNodes().clone();
		
		myPosition = s;
		myGraph = g;
		
		add(editAction);
		add(myDeleteAction);
		
		// disable this menu
		if(!DorviNix.sharedInstance.myCurrentDesktop.isEditable())
		{
			// Edit stays enabled, so the node dialog can still open on a non-editable desktop.
			myDeleteAction.setEnabled(false);
		}
		
	}
	
	private QocGraph myGraph;
	private ItemPosition myPosition;
	private ItemScenario initial;
	private ItemScenario qn;

	
	/** action for edit */
	protected final AbstractAction editAction =
		new AbstractAction("Edit scenario", 
				new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif")))
		{
			public void actionPerformed(ActionEvent e)
		    {
				// The dialog is given the position and graph, then the model's repository, before
				// it is shown.
				NodeDialog nd = new NodeDialog(myPosition, myGraph);
				nd.setModel(((QocModel) myGraph.getModel()).getRepository());
				nd.show();
			}
		};
	
	/** action for deleting the item from the model */
	protected final AbstractAction myDeleteAction =
		new AbstractAction("Delete", 
				new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif")))
		{
			public void actionPerformed(ActionEvent e)
		    {
				// The position's descendants are gathered and the selection is cleared, then all
				// of these cells are removed from the model.
				Object[] cells = { myPosition };
				cells = myGraph.getDescendants(cells);
				myGraph.clearSelection();
				myGraph.getModel().remove(cells);
			}
		};
	
}
