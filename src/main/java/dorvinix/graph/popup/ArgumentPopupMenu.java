/*
 * Builds the right-click menu for an argument node, with an edit dialog and a delete command that
 * both act on the node's position cell. The constructor stores the position and graph that the two
 * actions read when clicked, and disables delete when the current desktop is not editable.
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
import dorvinix.kernel.item.ItemArgument;
import dorvinix.kernel.item.ItemPosition;

public class ArgumentPopupMenu extends JPopupMenu
{

	private QocGraph			myGraph;
	private ItemPosition		myPosition;
	private ItemArgument		initial;
	private ItemArgument		copy;

	public ArgumentPopupMenu(ItemPosition position, QocGraph graph)
	{
		initial = (ItemArgument) position.getItemQocNodes();
		copy = (ItemArgument) position.getItemQocNodes().clone();

		myPosition = position;
		myGraph = graph;

		add(editAction);
		add(myDeleteAction);

		// Only delete is switched off here; edit stays available on a read-only desktop.
		if (!DorviNix.sharedInstance.myCurrentDesktop.isEditable()) myDeleteAction.setEnabled(false);
	}

	// ---------------------------------------------------------------
	// ~ Actions
	// ---------------------------------------------------------------

	protected final AbstractAction	editAction		= new AbstractAction("Edit argument", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif"))) {

														public void actionPerformed(ActionEvent e)
														{
															NodeDialog nd = new NodeDialog(myPosition, myGraph);
															nd.setModel(((QocModel) myGraph.getModel()).getRepository());
															nd.show();
														}
													};

	protected final AbstractAction	myDeleteAction	= new AbstractAction("Delete", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif"))) {

														public void actionPerformed(ActionEvent e)
														{
															Object[] cells = { myPosition };
															// Only the position is passed in; getDescendants
															// widens the array to that cell and every cell
															// beneath it, so one remove call takes them all.
															cells = myGraph.getDescendants(cells);
															// The selection is cleared before removal, so the
															// graph holds no selected cell that the next line
															// takes out of the model.
															myGraph.clearSelection();
															myGraph.getModel().remove(cells);
														}
													};
}
