/*
 * Popup menu for a requirement node, offering edit, delete and a toggle for the requirement's
 * links. The actions share the clicked position and the graph that the constructor stores. When
 * the desktop is not editable, only delete is disabled; edit and show/hide stay enabled.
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

/**
 * popup ModifyMenu for the Requirements
 */
public class RequirementPopupMenu
	extends JPopupMenu
{
	/**
	 * constructor
	 * @param s
	 * @param g
	 */
	public RequirementPopupMenu(ItemPosition s, QocGraph g)
	{
		myPosition = s;
		myGraph = g;
		
		add(editAction);
		add(myDeleteAction);
		// Show/hide is added even on a non-editable desktop.
		add(myShowHideAction);

		// disable this menu
		if(!DorviNix.sharedInstance.myCurrentDesktop.isEditable())
		{
			myDeleteAction.setEnabled(false);
		}
		
	}
	
	private QocGraph myGraph;
	private ItemPosition myPosition;
	
	/**
	 *  edit of the item of the type requirement
	 */
	protected final AbstractAction editAction =
		new AbstractAction("Edit requirement", 
				new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif")))
		{
			public void actionPerformed(ActionEvent e)
		    {
				// The dialog gets the model's repository before show() is called.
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
				// The descendants are removed together with the position; the selection is cleared
				// first.
				Object[] cells = { myPosition };
				cells = myGraph.getDescendants(cells);
				myGraph.clearSelection();
				myGraph.getModel().remove(cells);
			}
		};
		
	/** show/hide the links of this requirement */
	protected final AbstractAction myShowHideAction =
		new AbstractAction("Show/Hide Requirements' links")
		{
			// The clicked position is passed to the model, which decides which links to show or
			// hide.
			public void actionPerformed(ActionEvent e)
		    {
				((QocModel) myGraph.getModel()).showHideRequirementsLinks(myPosition);
			}
		};	
}
