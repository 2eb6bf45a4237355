package dorvinix.kernel.item;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;

import dorvinix.kernel.Links;

public class ItemSpecialLink extends DefaultEdge implements ItemLinkInterface {

	private String measure;

	private int value;

	private Links links;

	/**
	 * Returns the target position of this edge.
	 */
	public DefaultGraphCell getTargetPosition() {
		try {
			// Unlike ItemLink, an end may be attached directly to an ItemPosition as well as
			// through a port.
			if (getTarget() instanceof ItemPosition)
				return ((DefaultGraphCell) getTarget());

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
			if (getSource() instanceof ItemPosition)
				return ((DefaultGraphCell) getSource());

			return ((DefaultGraphCell) ((DefaultPort) getSource()).getParent());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getValue() {
		// Reads the "itemSpecialLink" attribute, not the one ItemLink uses. It throws when that
		// attribute was never set.
		return ((Integer) attributes.get("itemSpecialLink")).intValue();
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	/**
	 * Indique si le noeud relié en input est une classe d'un certain type.
	 */
	// WARNING : commun avec ItemLink : factoriser le code !
	private boolean isFrom(Class c) {
		// A null position from an unconnected end fails instanceof, so this returns false instead
		// of throwing.
		if (getSourcePosition() instanceof ItemPosition)
			return ((ItemPosition) getSourcePosition()).getItemQocNodes().getClass().equals(c);
		else
			return false;
	}

	/**
	 * Indique si le noeud relié en output est une classe d'un certain type.
	 */
	// WARNING : commun avec ItemLink : factoriser le code !
	private boolean isTo(Class c) {
		if (getTargetPosition() instanceof ItemPosition) {
			return ((ItemPosition) getTargetPosition()).getItemQocNodes().getClass().equals(c);
		} else {
			return false;
		}
	}

	/** Indique si ce lien va sur un noeud ItemArgument */
	public boolean isToArgument() {
		return isTo(ItemArgument.class);
	}

	public boolean isFromOption() {
		try {
			return isFrom(ItemOption.class);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isFromCriteria() {
		try {
			return isFrom(ItemCriteria.class);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isFromFactor() {
		try {
			return isFrom(ItemFactor.class);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isToCriteria() {
		try {
			return isTo(ItemCriteria.class);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isToFactor() {
		try {
			return isTo(ItemFactor.class);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isToOption() {
		try {
			return isTo(ItemOption.class);
		} catch (Exception e) {
			return false;
		}

	}

	public boolean isBetweenOptionAndCriteria() {
		// Either condition alone makes this true. It does not require both ends to match.
		return isToCriteria() || isFromOption();
	}

	public boolean isBetweenCriteriaAndFactor() {
		return isFromCriteria() || isToFactor();
	}

	/*
	 * ce lien est il lié à cette io
	 */
	public boolean isLinkedToOption(ItemOption io) {
		// Only the source end is compared, so an option at the target returns false.
		if (isFromOption()) {
			return ((ItemPosition) getSourcePosition()).getItemQocNodes().equals(io);
		} else {
			return false;
		}
	}

	/*
	 * ce lien est il lié à ce item crt
	 */
	public boolean isLinkedToCriteria(ItemCriteria ic) {
		// Only the target end is compared, so a criterion at the source returns false.
		if (isToCriteria()) {
			return ((ItemPosition) getTargetPosition()).getItemQocNodes().equals(ic);
		} else {
			return false;
		}
	}

}
