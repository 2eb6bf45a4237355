/*
 * Graph cell that places a QOC node on the diagram. The node is kept under the "item" attribute,
 * and setItemQocNodes also makes the node's label the cell's displayed value. The linked Position
 * supplies the XBF id. Any attribute change marks the attached QocModel as unsaved.
 */
package dorvinix.kernel.item;

import java.io.Serializable;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

import dorvinix.kernel.Position;
import dorvinix.kernel.QocModel;

import dorvifen.models.XBFCell;

public class ItemPosition extends DefaultGraphCell implements Cloneable, Serializable, XBFCell {

	private boolean selected;

	/**
	 * Transient, so it is null after deserialization until setSession is called again.
	 */
	private transient QocModel session;

	private Position p;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSession(QocModel session) {
		this.session = session;
	}

	public Position getPosition() {
		return p;
	}

	public void setPosition(Position p) {
		this.p = p;
	}

	public ItemQocNodes getItemQocNodes() {
		return (ItemQocNodes) attributes.get("item");
	}

	public void setItemQocNodes(ItemQocNodes item) {
		GraphConstants.setValue(attributes, item.getLabel());
		attributes.put("item", item);
	}

	public String getXBFId() {
		return getPosition().getId();
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = (ItemPosition) super.clone();
		} catch (Exception e) {
			// A failed clone yields null rather than throwing.
			o = null;
		}
		return o;
	}

	/**
	 * Cette méthode est redéfinie pour savoir si la session a été modifiée
	 * (objet QocModel).
	 */
	public Map changeAttributes(Map m) {
		// Without a session the change still applies, but nothing is flagged as unsaved.
		if (session != null)
			session.setSaved(false);
		return super.changeAttributes(m);
	}
}
