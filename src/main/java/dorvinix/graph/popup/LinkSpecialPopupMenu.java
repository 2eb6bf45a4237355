/*
 * Builds the right-click menu for a special link: edit, delete and one of two submenus chosen by
 * the link's kind. A link between an option and a criterion, or between a criterion and a factor,
 * gets a five-step scale from strongly denied to strongly supported. A pick on that scale asks the
 * model for the other link through the matching getOtherLink method and passes both links to
 * linkShape. Any other link that points to an argument gets the two-state argument position
 * submenu, which reshapes that link alone. Edit opens a LinkDialog bound to the model's
 * repository.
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
import dorvinix.graph.nodeeditdialog.LinkDialog;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemLinkInterface;
import dorvinix.kernel.item.ItemSpecialLink;

public class LinkSpecialPopupMenu extends JPopupMenu
{

	public LinkSpecialPopupMenu(ItemSpecialLink link, QocGraph graph)
	{
		myLink = link;
		myGraph = graph;

		add(editAction);
		add(myDeleteAction);
		// The separator is added for every special link, including one that gets neither submenu
		// after it.
		addSeparator();

		// This test runs first, so a link that passes it gets only the weight scale, even if it
		// also points to an argument.
		if (link.isBetweenOptionAndCriteria() || link.isBetweenCriteriaAndFactor())
		{
			JMenu menuWeight = new JMenu("Change weight");

			JCheckBoxMenuItem w1 = new JCheckBoxMenuItem("Strongly denied");
			w1.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					changeWeight(ItemLinkInterface.STRONGLY_DENIED);
				}
			});
			menuWeight.add(w1);

			JCheckBoxMenuItem w2 = new JCheckBoxMenuItem("Denied");
			w2.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					changeWeight(ItemLinkInterface.DENIED);
				}
			});
			menuWeight.add(w2);

			JCheckBoxMenuItem w3 = new JCheckBoxMenuItem("Neutral");
			w3.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					changeWeight(ItemLinkInterface.NEUTRAL);
				}
			});
			menuWeight.add(w3);

			JCheckBoxMenuItem w4 = new JCheckBoxMenuItem("Supported");
			w4.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					changeWeight(ItemLinkInterface.SUPPORTED);
				}
			});
			menuWeight.add(w4);

			JCheckBoxMenuItem w5 = new JCheckBoxMenuItem("Strongly supported");
			w5.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					changeWeight(ItemLinkInterface.STRONGLY_SUPPORTED);
				}
			});
			menuWeight.add(w5);

			add(menuWeight);

			int value = myLink.getValue();

			// Only a stored value equal to one of the five constants ticks an item; any other
			// value leaves all five unticked. The items are not grouped, so later picks do not
			// move the tick.
			switch(value)
			{
				case ItemLinkInterface.STRONGLY_DENIED:
					w1.setState(true);
					break;
				case ItemLinkInterface.DENIED:
					w2.setState(true);
					break;
				case ItemLinkInterface.NEUTRAL:
					w3.setState(true);
					break;
				case ItemLinkInterface.SUPPORTED:
					w4.setState(true);
					break;
				case ItemLinkInterface.STRONGLY_SUPPORTED:
					w5.setState(true);
					break;
			}
		}
		else
		{
			// A link that fails both tests gets edit and delete alone.
			if (link.isToArgument())
			{
				JMenu menuArg = new JMenu("Argument position");

				JCheckBoxMenuItem a1 = new JCheckBoxMenuItem("Supported");
				a1.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e)
					{
						changeArgWeight(ItemLinkInterface.ARGUMENT_SUPPORTED);
					}
				});
				menuArg.add(a1);

				JCheckBoxMenuItem a2 = new JCheckBoxMenuItem("Denied");
				a2.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e)
					{
						changeArgWeight(ItemLinkInterface.ARGUMENT_DENIED);
					}
				});
				menuArg.add(a2);

				add(menuArg);

				int value = myLink.getValue();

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
	}

	// ---------------------------------------------------------------
	// ~ Methods
	// ---------------------------------------------------------------

	protected void changeWeight(int weight)
	{
		// tmp stays null when the link is of neither kind or when the model returns no other link,
		// and in either case the method changes nothing.
		ItemSpecialLink tmp = null;

		// The option–criterion test is checked first, in the same order the constructor uses to
		// choose the weight scale.
		if (myLink.isBetweenOptionAndCriteria()) tmp = ((QocModel) myGraph.getModel()).getOtherLinkBetweenOptionAndCriteria(myLink);
		else if (myLink.isBetweenCriteriaAndFactor()) tmp = ((QocModel) myGraph.getModel()).getOtherLinkBetweenFactorAndCriteria(myLink);

		// Both links are reshaped with the same weight in a single linkShape call.
		if (tmp != null) ((QocModel) myGraph.getModel()).linkShape(myLink, tmp, weight);
	}

	/**
	 * The argument branch reshapes just this link through the two-argument linkShape, with no
	 * lookup of a second link.
	 */
	protected void changeArgWeight(int weight)
	{
		((QocModel) myGraph.getModel()).linkShape(myLink, weight);
	}

	// ---------------------------------------------------------------
	// ~ Actions
	// ---------------------------------------------------------------

	protected final AbstractAction	editAction		= new AbstractAction("Edit link", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif"))) {

														public void actionPerformed(ActionEvent e)
														{
															// setModel runs before show, so the repository is
															// set on the dialog before it appears.
															LinkDialog ld = new LinkDialog(myLink, myGraph);
															ld.setModel(((QocModel) myGraph.getModel()).getRepository());
															ld.show();
														}
													};

	protected final AbstractAction	mySetWeightAction	= new AbstractAction("Change weight", new ImageIcon("")) {

														public void actionPerformed(ActionEvent e)
														{
														}
													};

	protected final AbstractAction	myDeleteAction	= new AbstractAction("Delete", new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif"))) {

														public void actionPerformed(ActionEvent e)
														{
															// The link and any cells beneath it are gathered by
															// getDescendants, the selection is emptied, and one
															// remove call takes the whole set out of the model.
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
	 * Set by the constructor; the actions and both change methods read it only when a menu item is
	 * picked.
	 */
	private ItemSpecialLink			myLink;
}
