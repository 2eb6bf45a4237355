package dorvinix.graph.popup;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import dorvinix.DorviNix;
import dorvinix.graph.QocGraph;
import dorvinix.graph.authoreditdialog.ManageGroup;
import dorvinix.kernel.Author;
import dorvinix.kernel.Member;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocModelRepository;

/**
 * Pop up menu of the team tree: adds authors to the makers or deciders of the editable session,
 * removes them and manages their groups.
 */
public class TeamPopupMenu extends JPopupMenu {

	/**
	 * @param g the graph of the desktop
	 * @param path the clicked row of the tree, or null
	 * @param tree the team tree
	 */
	public TeamPopupMenu(QocGraph g, TreePath path, JTree tree) {
		myGraph = g;
		myTree = tree;
		if (path == null) {
			return;
		}
		selected = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (path.getParentPath() != null) {
			parent = ((DefaultMutableTreeNode) path.getParentPath().getLastPathComponent()).getUserObject();
		}
		if (selected instanceof Author) {
			add(myRemoveAction);
			if (!(parent instanceof Author)) {
				add(myManageGroupAction);
			}
		} else {
			add(myAddAction);
		}
	}

	/**
	 * Adds the author of that name, a new one unless the repository has it, to the selected list.
	 */
	public void addAuthor(String name) {
		QocModelRepository rep = myGraph.getRepository();
		Author author = null;
		for (int i = 0; i < rep.getAuthorList().size(); i++) {
			if (((Author) rep.getAuthorList().get(i)).getName().equals(name)) {
				author = (Author) rep.getAuthorList().get(i);
			}
		}
		if (author == null) {
			author = new Author();
			author.setId("a" + rep.generateAuthorId());
			author.setName(name);
			rep.getAuthorList().add(author);
		}
		List list = getList(selected);
		for (int i = 0; i < list.size(); i++) {
			if (((Member) list.get(i)).getAuthor() == author) {
				return;
			}
		}
		list.add(new Member(author));
		myGraph.getRepository().getEditableQocModel().setSaved(false);
		refresh();
	}

	/**
	 * Takes the selected author out of its maker or decider list, or out of its group.
	 */
	public void removeAuthor() {
		if (parent instanceof Author) {
			((Author) parent).getItemList().remove(selected);
		} else {
			List list = getList(parent);
			for (int i = 0; i < list.size(); i++) {
				if (((Member) list.get(i)).getAuthor() == selected) {
					list.remove(i);
				}
			}
		}
		myGraph.getRepository().getEditableQocModel().setSaved(false);
		refresh();
	}

	private List getList(Object node) {
		QocModel model = myGraph.getRepository().getEditableQocModel();
		return "Decider".equals(node) ? model.getDecider() : model.getMaker();
	}

	/** The tree shows the change, rows expanded as QocDesktop does */
	private void refresh() {
		myTree.setModel(myGraph.getRepository().getEditableQocModel().getAuthors());
		for (int j = 0; j < myTree.getRowCount(); j++) {
			myTree.expandRow(j);
		}
	}

	private transient QocGraph myGraph;
	private transient JTree myTree;
	private transient Object selected;
	private transient Object parent;

	/** action for adding an author, new or known, to the makers or deciders */
	protected final AbstractAction myAddAction = new AbstractAction("Add author ...") {
		public void actionPerformed(ActionEvent e) {
			JComboBox names = new JComboBox();
			names.setEditable(true);
			List authors = myGraph.getRepository().getAuthorList();
			for (int i = 0; i < authors.size(); i++) {
				names.addItem(((Author) authors.get(i)).getName());
			}
			names.setSelectedItem(null);
			int res = JOptionPane.showConfirmDialog(DorviNix.sharedInstance, names, "Add a " + selected,
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			Object name = names.getEditor().getItem();
			if (res == JOptionPane.OK_OPTION && name != null && name.toString().trim().length() > 0) {
				addAuthor(name.toString().trim());
			}
		}
	};

	/** action for removing the author */
	protected final AbstractAction myRemoveAction = new AbstractAction("Remove") {
		public void actionPerformed(ActionEvent e) {
			removeAuthor();
		}
	};

	/** action for opening the group of the author; the tree shows the group once it closes */
	protected final AbstractAction myManageGroupAction = new AbstractAction("Manage group ...") {
		public void actionPerformed(ActionEvent e) {
			ManageGroup mg = new ManageGroup(myGraph.getRepository(), (Author) selected);
			mg.addInternalFrameListener(new InternalFrameAdapter() {
				public void internalFrameClosed(InternalFrameEvent evt) {
					refresh();
				}
			});
			DorviNix.sharedInstance.getLayeredPane().add(mg, JLayeredPane.MODAL_LAYER);
			mg.setLocation(200, 100);
			mg.setVisible(true);
		}
	};
}
