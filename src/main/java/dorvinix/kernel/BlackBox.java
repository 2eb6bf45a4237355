package dorvinix.kernel;

import org.jgraph.graph.DefaultGraphCell;

/**
 * The cell in the middle of an option-criterion or criterion-factor link. Its value is the
 * measure of the assessment.
 */
public class BlackBox extends DefaultGraphCell {

	/**
	 * Returns the measure text, or null when none was given.
	 */
	public String getValue() {
		// The model keeps the value attribute of an edit or insert as the cell's user object.
		Object value = getUserObject();
		return value == null ? null : value.toString();
	}
}
