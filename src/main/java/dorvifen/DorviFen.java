/*
 * Swing component that extends JGraph to draw a tree model split into a context area and a focus
 * area. The constructor locks the graph against user changes and installs a DorviFenModel built
 * with this component, and each vertex view it creates is a DefaultNodeView. Root positions and
 * radii are not stored settings: their getters recompute them from the current bounds on every
 * call, so they follow resizes. Angles, depths, spacing, animation and font are plain settable
 * fields.
 */
package dorvifen;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;

import org.jgraph.JGraph;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.VertexView;

import dorvifen.graph.DefaultNodeView;
import dorvifen.models.DorviFenModel;

/**
 * <P>
 * DorviFen.java
 * 
 * <P>
 * JGraph extension used to visualize the current tree model
 */
public class DorviFen extends JGraph {

	// for focus and context balance
	private double rootDistance = 0.3;

	private final static int MAX_PARTITION_CHILD = 180;

	/**
	 * 3π/2 radians, that is 270 degrees.
	 */
	public static final double MAX_FOCUS_ANGLE = 3 * Math.PI / 2;

	// Animation parameters
	private int animationSteps = 15;

	private int animationDelay = 14;

	// default context parameters
	private int contextRadius = 220;

	private int contextAngle = 210;

	private int contextDepthness = 10;

	private double contextSpacing = 1;

	/**
	 * Stays null until getContextPosition is first called; after that it holds the last computed
	 * point.
	 */
	private Point contextPosition = null;

	// default focus  parameters

	private int focusRadius = 200;

	private int focusAngle = 210;

	private int focusDepthness = 10;

	private double focusSpacing = 1;

	private Point focusPosition = null;

	private Font font = new Font("Arial", Font.BOLD, 10);

	/**
	 * Creates a new bifocal tree graph
	 */

	public DorviFen() {
		// The null arguments leave JGraph without a model at first; setModel below installs the
		// real one, which is constructed with this component.
		super(null, null, null);
		setMoveable(false);
		setEditable(false); // to not edit node by clicking on
		setAntiAliased(false);

		setPortsVisible(true);

		setSizeable(false);
		setConnectable(false);
		setDisconnectable(false);

		setDoubleBuffered(true);

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		/* We use our own graph model */

		setModel(new DorviFenModel(this));

	}

	/**
	 * JGraph calls this for each vertex, so every vertex is drawn by a DefaultNodeView, whatever
	 * its cell holds.
	 */
	protected VertexView createVertexView(JGraph j, CellMapper cm, Object v) {
		return new DefaultNodeView(v);
	}

	/**
	 * Any exception from the cast or from the model's refresh is swallowed, so with a model of
	 * another type this does nothing.
	 */
	public void refresh() {
		try {
			DorviFenModel xm = (DorviFenModel) getModel();
			if (xm != null) {
				xm.refresh();
			}
		} catch (Exception e) {
		}

	}

	private void addSample(DorviFenModel xbfm) {
	}

	public Point getContextPosition() {
		// The context root sits a quarter of the width in and halfway down: an 800x400 component
		// gives (200, 200).
		contextPosition = new Point(getBounds().width / 4, getBounds().height / 2);
		return contextPosition;
	}

	public Point getFocusPosition() {
		// The focus root is shifted right of the context root by rootDistance times the width: 800
		// wide with 0.3 gives 200 + 240, so (440, 200).
		focusPosition = new Point(getContextPosition().x + (int) (getBounds().width * getRootDistance()), getContextPosition().y);
		return focusPosition;
	}

	public int getFocusRadius() {
		// The radius fits within both half the height and a quarter of the width: 800x400 gives
		// min(200, 200) = 200. The stored value is overwritten on each call, so the initial 200 is
		// never returned.
		focusRadius = Math.min(getBounds().height / 2, getBounds().width / 4);
		return focusRadius;
	}

	public int getContextRadius() {
		// Same formula as the focus radius, so both areas always get equal radii and the initial
		// 220 is never returned.
		contextRadius = Math.min(getBounds().height / 2, getBounds().width / 4);
		return contextRadius;
	}

	public int getContextAngle() {
		return contextAngle;
	}

	public void setContextAngle(int contextAngle) {
		this.contextAngle = contextAngle;
	}

	public int getContextDepthness() {
		return contextDepthness;
	}

	public void setContextDepthness(int contextDepthness) {
		this.contextDepthness = contextDepthness;
	}

	public int getFocusAngle() {
		return focusAngle;
	}

	public void setFocusAngle(int focusAngle) {
		this.focusAngle = focusAngle;
	}

	public int getFocusDepthness() {
		return focusDepthness;
	}

	public void setFocusDepthness(int focusDepthness) {
		this.focusDepthness = focusDepthness;
	}

	/**
	 * Returns the distance between the context root and the focus root, as a
	 * fraction of the component width. It sets the balance between focus area
	 * and context area.
	 */

	public double getRootDistance() {
		return rootDistance;
	}

	public void setRootDistance(double rootDistance) {
		this.rootDistance = rootDistance;
	}

	public double getFocusSpacing() {
		return focusSpacing;
	}

	public double getContextSpacing() {
		return contextSpacing;
	}

	public int getAnimationSteps() {
		return animationSteps;
	}

	public void setAnimationSteps(int animationSteps) {
		this.animationSteps = animationSteps;
	}

	public int getAnimationDelay() {
		return animationDelay;
	}

	public void setAnimationDelay(int animationDelay) {
		this.animationDelay = animationDelay;

	}

	/**
	 * Overrides Component.getFont to return this class's own field; setFont below likewise only
	 * stores the font and does not pass it to the superclass.
	 */
	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setContextSpacing(double contextSpacing) {
		this.contextSpacing = contextSpacing;
	}

	public void setFocusSpacing(double focusSpacing) {
		this.focusSpacing = focusSpacing;
	}

}
