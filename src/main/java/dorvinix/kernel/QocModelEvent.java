/*
 * Holds the changed QocModel next to the event source, which EventObject stores.
 */
package dorvinix.kernel;

import java.util.EventObject;

/**
 * Tells a QocModelListener which model changed.
 */
public class QocModelEvent extends EventObject {

	private QocModel model;

	public QocModelEvent(Object source, QocModel model) {
		super(source);
		this.model = model;
	}

	public QocModel getModel() {
		return model;
	}
}
