package dorvinix.kernel;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import dorvinix.QocDesktop;
import dorvinix.kernel.item.ItemLinkInterface;
import dorvinix.kernel.item.ItemPosition;

/**
 * The sessions of one diagram file, with the nodes, positions, links and authors they share. The
 * first session of the list is the editable one.
 */
public class QocModelRepository {

	private String name;

	private File file;

	private List qocModels = new LinkedList();

	private List myQocNodes = new LinkedList();

	private List position = new LinkedList();

	private List links = new LinkedList();

	private List authorList = new LinkedList();

	/**
	 * A new repository holds one new, editable session.
	 */
	public QocModelRepository() {
		addQocModel(new QocModel());
	}

	/**
	 * The new session goes first in the list, so it becomes the editable one.
	 */
	public void addQocModel(QocModel qm) {
		qm.setRepository(this);
		qocModels.add(0, qm);
	}

	public List getQocModels() {
		return qocModels;
	}

	public QocModel getEditableQocModel() {
		return qocModels.isEmpty() ? null : (QocModel) qocModels.get(0);
	}

	/**
	 * Readies the repository once its sessions were read or added: the lists hold all that the
	 * sessions draw, and the latest session comes first. START_NEW_SESSION then puts a new session,
	 * cloned from the latest one, in front of it.
	 */
	public void postInit(int policy) {
		QocModel latest = null;
		for (int i = 0; i < qocModels.size(); i++) {
			QocModel qm = (QocModel) qocModels.get(i);
			qm.setRepository(this);
			Object[] roots = QocModel.getRoots(qm);
			for (int j = 0; j < roots.length; j++) {
				if (roots[j] instanceof ItemPosition) {
					ItemPosition ip = (ItemPosition) roots[j];
					addPosition(ip.getPosition());
					addQocNodes(ip.getItemQocNodes().getRef());
				} else if (roots[j] instanceof ItemLinkInterface) {
					addLinks(((ItemLinkInterface) roots[j]).getLinks());
				}
			}
			if (latest == null || (qm.getDate() != null && latest.getDate() != null
					&& qm.getDate().after(latest.getDate()))) {
				latest = qm;
			}
		}
		if (latest == null) {
			return;
		}
		qocModels.remove(latest);
		qocModels.add(0, latest);
		if (policy == QocDesktop.START_NEW_SESSION) {
			QocModel qm = (QocModel) latest.clone();
			qm.setSessionId("s" + generateSessionId());
			qm.setDate(new Date());
			addQocModel(qm);
		}
	}

	/**
	 * Returns the next number not yet used by a node of this kind, e.g. "4" after "q1" and "q3".
	 */
	public String generateId(Class kind) {
		List ids = new LinkedList();
		for (int i = 0; i < myQocNodes.size(); i++) {
			if (myQocNodes.get(i).getClass().equals(kind)) {
				ids.add(((QocNodes) myQocNodes.get(i)).getId());
			}
		}
		return String.valueOf(nextNumber(ids));
	}

	public int generatePositionId() {
		List ids = new LinkedList();
		for (int i = 0; i < position.size(); i++) {
			ids.add(((Position) position.get(i)).getId());
		}
		return nextNumber(ids);
	}

	public int generateLinksId() {
		List ids = new LinkedList();
		for (int i = 0; i < links.size(); i++) {
			ids.add(((Links) links.get(i)).getId());
		}
		return nextNumber(ids);
	}

	public int generateSessionId() {
		List ids = new LinkedList();
		for (int i = 0; i < qocModels.size(); i++) {
			ids.add(((QocModel) qocModels.get(i)).getSessionId());
		}
		return nextNumber(ids);
	}

	public int generateAuthorId() {
		List ids = new LinkedList();
		for (int i = 0; i < authorList.size(); i++) {
			ids.add(((Author) authorList.get(i)).getId());
		}
		return nextNumber(ids);
	}

	/**
	 * Ids are one letter followed by a number; the result is one more than the largest number.
	 */
	private int nextNumber(List ids) {
		int max = 0;
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			try {
				max = Math.max(max, Integer.parseInt(id.substring(1)));
			} catch (Exception e) {
				// an id without a number takes no part
			}
		}
		return max + 1;
	}

	public void addQocNodes(QocNodes q) {
		if (!myQocNodes.contains(q)) {
			myQocNodes.add(q);
		}
	}

	public List getMyQocNodes() {
		return myQocNodes;
	}

	public void addPosition(Position p) {
		if (!position.contains(p)) {
			position.add(p);
		}
	}

	public List getPosition() {
		return position;
	}

	public void addLinks(Links l) {
		if (!links.contains(l)) {
			links.add(l);
		}
	}

	public List getLinks() {
		return links;
	}

	public List getAuthorList() {
		return authorList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
