package dorvinix.kernel.item;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;

import dorvinix.kernel.Links;

public class ItemLink extends DefaultEdge implements ItemLinkInterface {

	private String measure;
	private Links links;

	

	/**
	 * Retourne la valeur du lien.
	 *  NO_VALUE = -1; OTHER = 0; STRONGLY_DENIED = 1; DENIED =2;
	 * NEUTRAL=3; SUPPORTED=4; STRONGLY_SUPPORTED=5; TO_NEW_QUESTION=6;
	 * ARGUMENT_SUPPORTED=7; ARGUMENT_DENIED=8; REQUIREMENT=9;
	 */
	public int getValue() {
		// Throws NullPointerException when the "itemLink" attribute was never set. ItemSpecialLink
		// reads "itemSpecialLink" instead.
		return ((Integer) attributes.get("itemLink")).intValue();
	}

	/**
	 * Returns the target position of this edge.
	 */
	public DefaultGraphCell getTargetPosition() {
		try {
			// Any failure returns null instead of throwing, such as an unconnected end or an end
			// that is not a port.
			return ((DefaultGraphCell) ((DefaultPort) getTarget()).getParent());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the source position of this edge.
	 */
	public DefaultGraphCell getSourcePosition() {
		try {
			return ((DefaultGraphCell) ((DefaultPort) getSource()).getParent());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Indique s'il est lié à l'élément i.
	 */
	private boolean isLinkedTo(ItemQocNodes i) {
		// Throws NullPointerException when either end is unconnected. ItemQocNodes does not
		// override equals, so this compares identity.
		return (((ItemPosition) getSourcePosition()).getItemQocNodes().equals(i)
				|| ((ItemPosition) getTargetPosition()).getItemQocNodes().equals(i));
	}

	/**
	 * Indique s'il est lié à la question q.
	 */
	public boolean isLinkedToQuestion(ItemQuestion q) {
		return isLinkedTo(q);
	}

	/**
	 * Indique s'il est lié à l'option o.
	 */
	public boolean isLinkedToOption(ItemOption o) {
		return isLinkedTo(o);
	}

	/** Indique s'il est lié au critère c */
	public boolean isLinkedToCriteria(ItemCriteria c) {
		return isLinkedTo(c);
	}

	/**
	 * Indique s'il est lié au facteur f.
	 */
	public boolean isLinkedToFactor(ItemFactor f) {
		return isLinkedTo(f);
	}

	/**
	 * Indique s'il est lié à l'exigence r.
	 */
	public boolean isLinkedToRequirement(ItemRequirement r) {
		return isLinkedTo(r);
	}

	/**
	 * Retourne true si et seulement si le noeud source de ce lien est un
	 * noeud <code>c</code>.
	 */
	private boolean isFrom(Class c) {
		// Exact class match: a subclass of c does not count. An unconnected source throws
		// NullPointerException.
		return ((ItemPosition) getSourcePosition()).getItemQocNodes().getClass().equals(c);

	}

	/**
	 * Retourne true si et seulement si le noeud cible de ce lien est un
	 * noeud <code>c</code>.
	 */
	private boolean isTo(Class c) {
		return ((ItemPosition) getTargetPosition()).getItemQocNodes().getClass().equals(c);

	}

	/** Indique si ce lien part d'un noeud ItemOption */
	public boolean isFromOption() {
		// Only isFromOption and isToCriteria turn exceptions into false. The other direction
		// checks throw when an end is unconnected.
		try {
			return isFrom(ItemOption.class);
		} catch (Exception e) {
			return false;
		}
	}

	/** Indique si ce lien part d'un noeud ItemCriteria */
	public boolean isFromCriteria() {
		return isFrom(ItemCriteria.class);
	}

	/** Indique si ce lien part d'un noeud ItemArgument */
	public boolean isFromArgument() {
		return isFrom(ItemArgument.class);
	}

	/** Indique si ce lien va sur un noeud ItemOption */
	public boolean isToOption() {
		return isTo(ItemOption.class);
	}

	/** Indique si ce lien va sur un noeud ItemCriteria */
	public boolean isToCriteria() {
		try {
			return isTo(ItemCriteria.class);
		} catch (Exception e) {
			return false;
		}
	}

	/** Indique si ce lien va sur un noeud ItemArgument */
	public boolean isToArgument() {
		return isTo(ItemArgument.class);
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

}
