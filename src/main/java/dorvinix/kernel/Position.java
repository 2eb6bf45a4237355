package dorvinix.kernel;

import java.io.Serializable;

/**
 * One place where a node is drawn. Clones of a node are several positions referring to it.
 */
public class Position implements Serializable {

	private String id;

	private QocNodes ref;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public QocNodes getRef() {
		return ref;
	}

	public void setRef(QocNodes ref) {
		this.ref = ref;
	}
}
