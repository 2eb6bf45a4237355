package dorvinix.kernel;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A person of the team. The repository's authors belong to no session. The item list of an author
 * holds its group: sub-authors, each an Author of one session.
 */
public class Author implements Serializable {

	private String id;

	private String name;

	private transient QocModel session;

	private List itemList = new LinkedList();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QocModel getSession() {
		return session;
	}

	public void setSession(QocModel session) {
		this.session = session;
	}

	public List getItemList() {
		return itemList;
	}

	public void addMember(Author a) {
		itemList.add(a);
	}

	/** The team tree shows authors by this text */
	public String toString() {
		return name;
	}
}
