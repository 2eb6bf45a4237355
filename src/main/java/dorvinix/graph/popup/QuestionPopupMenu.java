/*
 * Popup menu for a question node, offering edit, delete and an ARCH submenu of four check items
 * that set the question's Seeheim value. It keeps the node as found (initial) and a clone (qn).
 * Each state change writes to the clone and then passes both objects to setAll on the editable
 * model. The check item that matches the clone's current value is preselected. When the desktop is
 * not editable, the four items and delete are disabled, but edit stays enabled.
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
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQuestion;

/**
 * Pop up menu for the items of the type question
 */
public class QuestionPopupMenu
	extends JPopupMenu
{
	/**
	 * constructor
	 * @param q
	 * @param g
	 */
	public QuestionPopupMenu(ItemPosition q, QocGraph g)
	{
		initial = (ItemQuestion) q.getItemQocNodes();
		// The clone is cast to ItemQuestion, so clone() must return an instance of that class;
		// changes are made on this copy, not on the node itself.
		qn = (ItemQuestion) q.getItemQocNodes().clone();
		
		myPosition = q;
		myGraph = g;
		
		add(editAction);
		add(myDeleteAction);
		addSeparator();
		
		// archi
		JMenu menuState = new JMenu("ARCH");
		
		// The items are not in a ButtonGroup, so checking one does not uncheck the others while
		// the menu is open.
		JCheckBoxMenuItem w1 = new JCheckBoxMenuItem("Not selected");
		w1.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
				    {
						changeState("Not selected");
					}
				}
				);
		
		menuState.add(w1);
		
		JCheckBoxMenuItem w2 = new JCheckBoxMenuItem("Core");
		w2.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
				    {
						changeState("Core");
					}
				}
				);
		
		menuState.add(w2);
		
		JCheckBoxMenuItem w3 = new JCheckBoxMenuItem("Dialog");
		w3.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
				    {
						changeState("Dialog");
					}
				}
				);
		
		menuState.add(w3);
		
		JCheckBoxMenuItem w4 = new JCheckBoxMenuItem("Presentation");
		w4.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
				    {
						changeState("Presentation");
					}
				}
				);
		
		menuState.add(w4);
		
		add(menuState);
		
		
		// select element at start
		// um den letzten status erkennen zu koennen, muss man sich das erst holen
        String s = qn.getSeeheim();
		// A null value checks "Not selected"; a value matching none of the four strings leaves
		// every item unchecked.
		if(s != null)
		{
			if (s.equals("Not selected"))
				w1.setState(true);
			else
			if (s.equals("Core"))
				w2.setState(true);
			else
			if (s.equals("Dialog"))
				w3.setState(true);
			else
			if (s.equals("Presentation"))
				w4.setState(true);
		}
		else
			w1.setState(true);
		
		// disable this menu
		if(!DorviNix.sharedInstance.myCurrentDesktop.isEditable())
		{
			w1.setEnabled(false);
			w2.setEnabled(false);
			w3.setEnabled(false);
			w4.setEnabled(false);
		
			myDeleteAction.setEnabled(false);
		}
		
	}

	
	protected void changeState(String s)
	{
		// qn is changed in place, so repeated choices in one menu send the same clone, holding the
		// newest value, together with the same original node.
		this.qn.setSeeheim(s);
		myGraph.getRepository().getEditableQocModel().setAll(initial, qn);
	}
	
	private transient QocGraph myGraph;
	private transient ItemPosition myPosition;
	private transient ItemQuestion initial;
	private transient ItemQuestion qn;
	
	protected final AbstractAction editAction =
		new AbstractAction("Edit",
				new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif")))
		{
			public void actionPerformed(ActionEvent e)
		    {
				// The dialog receives the position, the graph and the model's repository before it
				// is shown.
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
				// The position and its descendants are collected, and the selection is cleared
				// before the cells are removed.
				Object[] cells = { myPosition };
				cells = myGraph.getDescendants(cells);
				myGraph.clearSelection();
				myGraph.getModel().remove(cells);
			}
		};

}
