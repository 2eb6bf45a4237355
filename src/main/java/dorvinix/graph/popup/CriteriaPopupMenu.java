/*
 * Builds the right-click menu for a criterion node, with edit, delete and a Weight submenu of five
 * check items for weights 1 to 5. The constructor keeps the item behind the position as initial
 * and a clone of it as copy. Picking a weight changes only the clone, then passes the original and
 * the clone to the editable model's setAll. The item that matches the clone's current weight
 * starts ticked. On a non-editable desktop the five weight items and delete are disabled, while
 * edit stays enabled.
 */
package dorvinix.graph.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import dorvinix.DorviNix;
import dorvinix.graph.QocGraph;
import dorvinix.graph.nodeeditdialog.NodeDialog;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemPosition;

public class CriteriaPopupMenu extends JPopupMenu
{

	private QocGraph		myGraph;
	private ItemPosition	myPosition;
	private ItemCriteria	initial;
	private ItemCriteria	copy;

	public CriteriaPopupMenu(ItemPosition position, QocGraph graph)
	{
		initial = (ItemCriteria) position.getItemQocNodes();
		// Cloning gives changeWeight a separate object to modify, while initial still refers to
		// the item the position holds; setAll receives both.
		copy = (ItemCriteria) position.getItemQocNodes().clone();

		myPosition = position;
		myGraph = graph;

		add(editAction);
		add(myDeleteAction);
		addSeparator();

		// The five items are plain check items and are not in a ButtonGroup, so picking one does
		// not untick the others; the ticks match the weight only as it was when the menu was
		// built.
		JMenu menuState = new JMenu("Weight");

		JCheckBoxMenuItem w1 = new JCheckBoxMenuItem("1 (Important)");
		w1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				changeWeight(1);
			}
		});
		menuState.add(w1);

		JCheckBoxMenuItem w2 = new JCheckBoxMenuItem("2");
		w2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				changeWeight(2);
			}
		});
		menuState.add(w2);

		JCheckBoxMenuItem w3 = new JCheckBoxMenuItem("3");
		w3.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				changeWeight(3);
			}
		});
		menuState.add(w3);

		JCheckBoxMenuItem w4 = new JCheckBoxMenuItem("4");
		w4.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				changeWeight(4);
			}
		});
		menuState.add(w4);

		JCheckBoxMenuItem w5 = new JCheckBoxMenuItem("5 (Optional)");
		w5.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				changeWeight(5);
			}
		});
		menuState.add(w5);

		add(menuState);

		int value = copy.getWeight();

		// Only a weight from 1 to 5 ticks an item. For example, a stored weight of 3 ticks w3
		// alone, and a weight of 0 or 6 leaves all five unticked.
		switch(value)
		{
			case 1:
				w1.setState(true);
				break;
			case 2:
				w2.setState(true);
				break;
			case 3:
				w3.setState(true);
				break;
			case 4:
				w4.setState(true);
				break;
			case 5:
				w5.setState(true);
				break;
		}

		if (!DorviNix.sharedInstance.myCurrentDesktop.isEditable())
		{
			w1.setEnabled(false);
			w2.setEnabled(false);
			w3.setEnabled(false);
			w4.setEnabled(false);
			w5.setEnabled(false);
			myDeleteAction.setEnabled(false);
		}
	}

	// ---------------------------------------------------------------
	// ~ Methods
	// ---------------------------------------------------------------

	protected void changeWeight(int weight)
	{
		// The same clone is reused on every pick, so a second choice from this menu starts from
		// the weight set by the first, not from the original item.
		copy.setWeight(weight);
		// The original goes first and the edited clone second, so the model receives both the old
		// and the new state of the criterion.
		myGraph.getRepository().getEditableQocModel().setAll(initial, copy);
	}

	// ---------------------------------------------------------------
	// ~ Actions
	// ---------------------------------------------------------------

	protected final AbstractAction	editAction		= new AbstractAction("Edit criterion", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif"))) {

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
															cells = myGraph.getDescendants(cells);
															myGraph.clearSelection();
															myGraph.getModel().remove(cells);
														}
													};
}
