/*
 * Builds the right-click menu for an option node: edit, delete and a submenu that marks the option
 * selected or not selected. Choosing "selected" first asks the graph model, with this position,
 * whether an option is already selected. If one is, a warning with OK and Cancel appears, and the
 * change goes ahead only on OK. Each applied change sets the position's selected flag and then
 * marks the editable model unsaved. On a non-editable desktop the two state items and delete are
 * disabled, while edit stays enabled.
 */
package dorvinix.graph.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import dorvinix.DorviNix;
import dorvinix.graph.QocGraph;
import dorvinix.graph.nodeeditdialog.NodeDialog;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemPosition;

public class OptionPopupMenu extends JPopupMenu
{

	private QocGraph		myGraph;
	private ItemPosition	myPosition;

	public OptionPopupMenu(ItemPosition option, QocGraph graph)
	{
		myPosition = option;
		myGraph = graph;

		add(editAction);
		add(myDeleteAction);
		addSeparator();

		JMenu menuState = new JMenu("Change option state");

		JCheckBoxMenuItem w1 = new JCheckBoxMenuItem("Option selected");
		w1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				boolean alreadySelected = ((QocModel) myGraph.getModel()).isAnOptionAlreadySelected(myPosition);

				if (alreadySelected)
				{
					Object[] options = { "OK", "Cancel" };

					int res = JOptionPane.showOptionDialog(DorviNix.sharedInstance, "An option have been already choose in this question.\nClick OK to continue", "Option already selected",
					        JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

					// showOptionDialog returns the index of the button pressed, so 0 means OK.
					// Cancel returns 1 and closing the window returns CLOSED_OPTION (-1), and both
					// leave the option as it was.
					if (res == 0)
					{
						changeState(true);
						// The model is marked unsaved only after the state has actually been
						// changed, so a cancelled warning leaves the saved flag alone.
						DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().getEditableQocModel().setSaved(false);
					}

				}

				else
				{
					changeState(true);
					DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().getEditableQocModel().setSaved(false);
				}
			}
		});

		menuState.add(w1);

		JCheckBoxMenuItem w2 = new JCheckBoxMenuItem("Option not selected");
		w2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				// Deselecting needs no check and always applies, then marks the model unsaved.
				changeState(false);
				DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().getEditableQocModel().setSaved(false);
			}
		});
		menuState.add(w2);

		add(menuState);

		// Exactly one of the two items starts ticked, taken from the position's flag when the menu
		// is built. The items are not grouped, so they are not kept in step after a pick.
		if (myPosition.isSelected())
			w1.setState(true);
		else
			w2.setState(true);

		if (!DorviNix.sharedInstance.myCurrentDesktop.isEditable())
		{
			w1.setEnabled(false);
			w2.setEnabled(false);
			myDeleteAction.setEnabled(false);
		}
	}

	// ---------------------------------------------------------------
	// ~ Methods
	// ---------------------------------------------------------------

	protected void changeState(boolean isOptionSelected)
	{
		// Only the flag on the position changes here; each caller marks the editable model unsaved
		// right after.
		myPosition.setSelected(isOptionSelected);
	}

	// ---------------------------------------------------------------
	// ~ Actions
	// ---------------------------------------------------------------

	protected final AbstractAction	editAction		= new AbstractAction("Edit", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif"))) {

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
															// getDescendants turns the single position into the
															// position plus every cell beneath it, the selection
															// is cleared, and one remove call takes the whole
															// set.
															Object[] cells = { myPosition };
															cells = myGraph.getDescendants(cells);
															myGraph.clearSelection();
															myGraph.getModel().remove(cells);
														}
													};
}
