package dorvinix.kernel.item;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocNodes;

/**
 * Base of all node items. Link checks compare the exact subclass, so new subclasses are not
 * treated as any existing kind.
 */
public class ItemQocNodes implements Cloneable, Serializable {

	private String label; // nom du noeud QOC

	private transient QocNodes ref; // pointeur vers le QocNodes

	private transient QocModel session;

	private String additionalInfo;

	private List fileLinked = new LinkedList();

	public String getLabel() {
		return label;
	}

	public void setLabel(String l) {
		label = l;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public List getFileLinked() {
		return fileLinked;
	}

	public void setFileLinked(List fileLinked) {
		this.fileLinked = fileLinked;
	}

	public boolean isFileLinked() {
		// Throws NullPointerException if setFileLinked(null) was called.
		return !fileLinked.isEmpty();
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// The clone gets its own fileLinked list, holding the same files. On failure this
			// prints and returns null.
			o = super.clone();
			((ItemQocNodes) o).additionalInfo = this.additionalInfo;
			((ItemQocNodes) o).fileLinked = new LinkedList(this.fileLinked);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	public QocModel getSession() {
		return session;
	}

	public void setSession(QocModel session) {
		this.session = session;
	}

	public void setRef(QocNodes ref) {
		this.ref = ref;
	}

	public QocNodes getRef() {
		return ref;
	}

	/**
	 * Permet de retourner un petit label pas plus long que taille egale à 30
	 * caractères. il est possible de changer la taille dans la fonction
	 * directement
	 * 
	 * @return small label
	 */
	public String getShortLabel() {

		// A null label throws here. Labels over 30 characters keep the first 30 and gain " ...",
		// so a 40-character label becomes 34 characters.
		StringBuffer sb = new StringBuffer(this.getLabel());
		if (sb.length() > 30) {
			sb.delete(30, sb.length());
			sb.append(" ...");
			return sb.toString();
		} else {
			return this.getLabel();
		}
	}

	/** retourne les labels */
	public String toString() {
		return "[[Label=" + this.getLabel() + ",shortlabel=" + this.getShortLabel() + "]]";
	}
}
