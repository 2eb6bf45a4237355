/*
 * Builds the right-click menu for a factor node: edit, delete and a Weight submenu whose five
 * check items stand for weights 1 to 5. The item found through the position is kept as initial,
 * and a clone of it as copy. A weight pick sets the clone's weight and hands the original and the
 * clone to the editable model's setAll. The constructor ticks the item that equals the clone's
 * weight. On a desktop that is not editable it disables the weight items and delete, but leaves
 * edit enabled.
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
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemPosition;

public class FactorPopupMenu extends JPopupMenu
{

	private QocGraph		myGraph;
	private ItemPosition	myPosition;
	private ItemFactor		initial;
	private ItemFactor		copy;

	public FactorPopupMenu(ItemPosition position, QocGraph graph)
	{
		initial = (ItemFactor) position.getItemQocNodes();
		// The clone is the only object changeWeight modifies; initial keeps pointing at the item
		// taken from the position and is passed to setAll beside it.
		copy = (ItemFactor) position.getItemQocNodes().clone();

		myPosition = position;
		myGraph = graph;

		add(editAction);
		add(myDeleteAction);
		addSeparator();

		// These check items are not grouped, so ticking one leaves the others as they were; their
		// states reflect the stored weight only at construction.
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

		// A weight outside 1 to 5 matches no case. For example, weight 5 ticks only "5
		// (Optional)", while a weight of 7 leaves every item unticked.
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
		// copy outlives each call, so repeated picks from one open menu build on the previous
		// change rather than on the original item.
		copy.setWeight(weight);
		// The model receives the unchanged original first and the modified clone second.
		myGraph.getRepository().getEditableQocModel().setAll(initial, copy);
	}

	// ---------------------------------------------------------------
	// ~ Actions
	// ---------------------------------------------------------------

	protected final AbstractAction	editAction		= new AbstractAction("Edit factor", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif"))) {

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
