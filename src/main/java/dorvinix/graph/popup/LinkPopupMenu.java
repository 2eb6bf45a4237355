/*
 * Builds the right-click menu for an ordinary link. Every link gets a delete command. Only a link
 * that points to an argument also gets an "Argument position" submenu to mark it supported or
 * denied. A pick passes the link and the chosen constant to the graph model's linkShape.
 */
package dorvinix.graph.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import dorvinix.graph.QocGraph;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemLink;
import dorvinix.kernel.item.ItemLinkInterface;

public class LinkPopupMenu extends JPopupMenu
{

	public LinkPopupMenu(ItemLink link, QocGraph graph)
	{
		myLink = link;
		myGraph = graph;

		add(myDeleteAction);
		// A link that does not point to an argument gets delete alone, with no separator after it.
		if (link.isToArgument())
		{
			addSeparator();

			JMenu menuArg = new JMenu("Argument position");

			JCheckBoxMenuItem a1 = new JCheckBoxMenuItem("Supported");
			a1.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					changeWeight(ItemLinkInterface.ARGUMENT_SUPPORTED);
				}
			});
			menuArg.add(a1);

			JCheckBoxMenuItem a2 = new JCheckBoxMenuItem("Denied");
			a2.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					changeWeight(ItemLinkInterface.ARGUMENT_DENIED);
				}
			});
			menuArg.add(a2);

			add(menuArg);

			int value = myLink.getValue();

			// A value equal to neither argument constant leaves both items unticked, and since the
			// two items are not grouped, ticking one later does not clear the other.
			switch(value)
			{
				case ItemLinkInterface.ARGUMENT_SUPPORTED:
					a1.setState(true);
					break;
				case ItemLinkInterface.ARGUMENT_DENIED:
					a2.setState(true);
					break;
			}
		}
	}

	// ---------------------------------------------------------------
	// ~ Methods
	// ---------------------------------------------------------------

	protected void changeWeight(int weight)
	{
		((QocModel) myGraph.getModel()).linkShape(myLink, weight);
	}

	// ---------------------------------------------------------------
	// ~ Actions
	// ---------------------------------------------------------------

	protected final AbstractAction	myDeleteAction	= new AbstractAction("Delete", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif"))) {

														public void actionPerformed(ActionEvent e)
														{
															// getDescendants widens the single link to the link
															// and any cells beneath it, so one remove call takes
															// them all, after the selection has been emptied.
															Object[] cells = { myLink };
															cells = myGraph.getDescendants(cells);
															myGraph.clearSelection();
															myGraph.getModel().remove(cells);
														}
													};

	// ---------------------------------------------------------------
	// ~ Variables
	// ---------------------------------------------------------------

	private QocGraph				myGraph;
	/**
	 * Field initialisers, including the delete action, run before the constructor body, which is
	 * safe because the action reads myLink only when clicked, after the constructor has set it.
	 */
	private ItemLink				myLink;
}
