package dorvinix.kernel;

import java.util.EventListener;

/**
 * Declares two callbacks, each receiving a QocModelEvent naming the model.
 */
public interface QocModelListener extends EventListener {

	public void saved(QocModelEvent qme);

	public void nameChanged(QocModelEvent qme);
}
