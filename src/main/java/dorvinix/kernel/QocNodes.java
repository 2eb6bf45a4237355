package dorvinix.kernel;

import java.io.Serializable;

/**
 * Root of the QoC node kinds. A node is shared by every session; each session draws it through
 * its own ItemQocNodes. The kinds are told apart by their exact class.
 */
public class QocNodes implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
