package dorvinix.kernel;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * The cell in the middle of an option-criterion or criterion-factor link. Its value is the
 * measure of the assessment.
 */
public class BlackBox extends DefaultGraphCell {

	/**
	 * Returns the measure text, or null when none was given.
	 */
	public String getValue() {
		Object value = GraphConstants.getValue(getAttributes());
		return value == null ? null : value.toString();
	}
}
