package dorvinix.kernel.item;

import org.jgraph.graph.DefaultGraphCell;

import dorvinix.kernel.Links;

/**
 * Shared contract of ItemLink and ItemSpecialLink. getValue returns one of the codes below, read
 * from an Integer graph attribute.
 */
public interface ItemLinkInterface {

	/**
	 * Codes run without gaps from -1 to 9.
	 */
	public final static int NO_VALUE = -1;

	public final static int OTHER = 0;

	public final static int STRONGLY_DENIED = 1;

	public final static int DENIED = 2;

	public final static int NEUTRAL = 3;

	public final static int SUPPORTED = 4;

	public final static int STRONGLY_SUPPORTED = 5;

	public final static int TO_NEW_QUESTION = 6;

	public final static int ARGUMENT_SUPPORTED = 7;

	public final static int ARGUMENT_DENIED = 8;

	public final static int REQUIREMENT = 9;

	/**
	 * Returns the target position of this edge.
	 */
	public DefaultGraphCell getTargetPosition();

	/**
	 * Returns the source position of this edge.
	 */
	public DefaultGraphCell getSourcePosition();

	public Links getLinks();

	/**
	 * Retourne la valeur du lien.
	 *  NO_VALUE = -1; OTHER = 0; STRONGLY_DENIED = 1; DENIED =2;
	 * NEUTRAL=3; SUPPORTED=4; STRONGLY_SUPPORTED=5; TO_NEW_QUESTION=6;
	 * ARGUMENT_SUPPORTED=7; ARGUMENT_DENIED=8; REQUIREMENT=9;
	 */
	public int getValue();

	public void setLinks(Links links);

}
