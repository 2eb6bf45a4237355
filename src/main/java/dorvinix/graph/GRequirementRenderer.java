/*
 * Paints a requirement node: the full bounding rectangle filled with a gradient from translucent
 * purple to translucent white, with the item's short label centred by a JTextPane laid over it.
 * paint reads the ItemRequirement behind the view's ItemPosition cell, rewrites the document with
 * the label, sets the margins and then calls the superclass paint. The constructor must run first
 * to build the centred style.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemRequirement;

/**
 *          Class containing code to render a Requirement.
 */
public class GRequirementRenderer extends AbstractQocRenderer implements ImageObserver {
	
	/* Font settings */
	Font thisFont = new Font("Arial", Font.PLAIN, 10);
	/* Color settings */
	float cf[] =  Color.RGBtoHSB(225, 225, 225, null);
	/* Image to render */
	Image img = null;
	/*the style of the texts*/
	JTextPane textPane = new JTextPane();
	Style regular;
    StyledDocument doc = textPane.getStyledDocument();
	
	public GRequirementRenderer() {
		// Initialize styles.
		Style def = StyleContext.getDefaultStyleContext().
			getStyle(StyleContext.DEFAULT_STYLE);
		regular = doc.addStyle("regular", def);
		StyleConstants.setFontFamily(def, "Arial");
		StyleConstants.setAlignment(regular,StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), regular, false);	
	}
	
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		// Resizing the box on each paint lets the rectangle and the pane follow the cell's current
		// size.
		myBoundingBox.setSize(getSize().width, getSize().height);
		
		g2.setFont(thisFont);

		/**** draw the representation of the requirement ****/
		ItemRequirement tmp = (ItemRequirement)((ItemPosition)view.getCell()).getItemQocNodes();	
		filledPolygon = new Rectangle2D.Float(
				myBoundingBox.x,
				myBoundingBox.y,
				myBoundingBox.width,
				myBoundingBox.height);
		// The gradient runs from the bottom-left corner in purple to the top-right corner in
		// white, both at alpha 0.2.
		g2.setPaint( new GradientPaint(0.0f, getHeight(), new Color(0.8f, 0.1f, 0.8f, 0.2f), getWidth(), 0.0f, new Color(1f, 1f, 1f, 0.2f)));	
		g2.fill(filledPolygon);		
			
		//display the label of the requirement
		textPane.setBackground(new Color(0,0,0,0));
		textPane.setBounds(myBoundingBox);
		try {
			// Cleared first because one renderer is shared by every GRequirementView, so earlier
			// labels would otherwise remain.
			doc.remove(0, doc.getLength());
			doc.insertString(doc.getLength(), tmp.getShortLabel(), regular);
		} catch (BadLocationException ble) {
			System.err.println("Couldn't insert initial text into text pane.");
		}
		super.add(textPane);
	
		// The margins depend on the full label's length while the pane shows the short label; a
		// 90-pixel-high cell with a 10-character label gets insets of 35 on top and 39 below.
		if(tmp.getLabel().length()<15)
			textPane.setMargin(new Insets(getHeight()/2-10,2,getHeight()/2-6,2));			
		else if(tmp.getLabel().length()<30)
			textPane.setMargin(new Insets(getHeight()/2-18,2,getHeight()/2-8,2));
		else if(tmp.getLabel().length()<45)
			textPane.setMargin(new Insets(getHeight()/2-26,2,getHeight()/2-18,2));
		else if(tmp.getLabel().length()<55)
			textPane.setMargin(new Insets(getHeight()/2-34,2,getHeight()/2-18,2));
		else
			textPane.setMargin(new Insets(2,2,2,2));
		
		super.paint(g);
		
	}
		
}
