package dorvinix.kernel;

import java.io.Serializable;

/**
 * One link of the diagram. Both halves of a link through a black box share it.
 */
public class Links implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
