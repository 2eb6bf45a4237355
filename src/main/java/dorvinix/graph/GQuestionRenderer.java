/*
 * Paints a question node of the graph: a rounded rectangle with a translucent red gradient, the
 * item's short label centred in a JTextPane, and optional small black glyphs for a Seeheim value
 * and for a linked file. paint reads the ItemQuestion behind the view's ItemPosition cell and
 * scales every shape from a 90-by-90 design grid to the current size. It then lets the superclass
 * paint run and restores the Graphics2D state it changed. The constructor must run first, since it
 * builds the centred "regular" style that paint passes to each insert. The text pane and its
 * document are fields reused on every paint, so each paint replaces the previous label.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.ImageObserver;

import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;

import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQuestion;

/**
 * @see GRequirementView
 */
public class GQuestionRenderer extends AbstractQocRenderer implements ImageObserver {
	
	/* Font settings */
	Font thisFont = new Font("Arial", Font.PLAIN, 10);
	/* Color settings */
	float cf[] = Color.RGBtoHSB(255, 150, 150, null);
	/*the style of the texts*/
	JTextPane textPane = new JTextPane();
	/**
	 * Centred paragraph style, built once in the constructor and passed to every insertString.
	 */
	Style regular;
	StyledDocument doc = textPane.getStyledDocument();
	
	public GQuestionRenderer() {
		// Initialize styles.
		Style def = StyleContext.getDefaultStyleContext().
			getStyle(StyleContext.DEFAULT_STYLE);
		// regular takes def as its parent, so the Arial family set on def next is also seen
		// through regular.
		regular = doc.addStyle("regular", def);
		StyleConstants.setFontFamily(def, "Arial");
		StyleConstants.setAlignment(regular,StyleConstants.ALIGN_CENTER);
		// Applying the style to the whole, still empty document makes centring the paragraph
		// attribute; false merges with the existing attributes rather than replacing them.
		doc.setParagraphAttributes(0, doc.getLength(), regular, false);	
	}


	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		/* Backup the properties which will be changed */
		AffineTransform oldTransform = new AffineTransform(g2.getTransform());
		// Paint, font and composite are saved, along with a copy of the transform, so the end of
		// paint can return the caller's Graphics unchanged.
		Paint oldPaint = g2.getPaint();
		Font oldFont = g2.getFont();
		Composite oldComposite = g2.getComposite();

		// The box is resized to the component on each paint, so every shape below follows the
		// current cell size.
		myBoundingBox.setSize(getSize());
		
		g2.setFont(thisFont);

		/**** draw the representation of the question ****/
		ItemQuestion tmp = (ItemQuestion)((ItemPosition)view.getCell()).getItemQocNodes();
		// The ratios map the 90-unit design grid to pixels; a 180-by-90 cell gives ratiow 2 and
		// ratioh 1, so the corner arcs become 40 by 20.
		float ratiow = (float) getWidth() / 90;
		float ratioh = (float) getHeight() / 90;
		filledPolygon = new RoundRectangle2D.Float(
				myBoundingBox.x,
				myBoundingBox.y,
				myBoundingBox.width,
				myBoundingBox.height,
				(int) (20*ratiow),
				(int) (20*ratioh));
		// The gradient runs from the bottom-left corner at alpha 0.4 to the top-right corner at
		// alpha 0.3, both in the same red.
		g2.setPaint( new GradientPaint(0.0f, getHeight(), new Color(1.0f, 0.2f, 0.2f, 0.4f), getWidth(), 0.0f, new Color(1.0f, 0.2f, 0.2f, 0.3f)));
		
		g2.fill(filledPolygon);
		
		//display the name of the question 
		textPane.setBackground(new Color(0,0,0,0));
		textPane.setBounds(myBoundingBox);
		try {
			// Clearing first is needed because the document outlives each call; GQuestionView
			// shares one renderer among all its instances, so without this the labels of different
			// cells would pile up.
			doc.remove(0, doc.getLength());
			// The pane shows the short label, and the margin thresholds below test its length.
			doc.insertString(doc.getLength(), tmp.getShortLabel(), regular);
		} catch (BadLocationException ble) {
			// On failure painting goes on with whatever the document still holds.
			System.err.println("Couldn't insert initial text into text pane.");
		}
		
		// The top and bottom insets shrink as the label grows, keeping the wrapped lines near the
		// vertical middle; a 90-pixel-high cell with a 20-character label gets 31 on top and 37
		// below, and labels of 55 characters or more get 2 on every side.
		if(tmp.getShortLabel().length()<15)
			textPane.setMargin(new Insets(getHeight()/2-6,2,getHeight()/2-6,2));
		else if(tmp.getShortLabel().length()<30)
			textPane.setMargin(new Insets(getHeight()/2-14,2,getHeight()/2-8,2));
		else if(tmp.getShortLabel().length()<45)
			textPane.setMargin(new Insets(getHeight()/2-26,2,getHeight()/2-18,2));
		else if(tmp.getShortLabel().length()<55)
			textPane.setMargin(new Insets(getHeight()/2-34,2,getHeight()/2-18,2));
		else
			textPane.setMargin(new Insets(2,2,2,2));
		
		super.add(textPane);

		/** FOR DRAWING THE SEEHEIM TERRACE **/
		int[] xs= new int[14];
		// These arrays are reallocated to each shape's point count before they are reused.
		int[] ys= new int[14];

		// Nothing is drawn here when the value is null or "Not selected"; any other value draws
		// the outline, and only "Core", "Dialog" and "Presentation" also fill a part of it.
		if ((tmp.getSeeheim() != null) && !tmp.getSeeheim().equals("Not selected")){
			// The 14 grid points trace an arch between x 3 and 12 and y 51 and 57, with an inner
			// opening between x 6 and 9; at ratiow 2 and ratioh 2 the first point is (6, 114).
			xs[0] = (int) (3*ratiow);
			ys[0] = (int) (57*ratioh);

			xs[1] = (int) (3*ratiow);
			ys[1] = (int) (54*ratioh);

			xs[2] = (int) (4*ratiow);
			ys[2] = (int) (52*ratioh);

			xs[3] = (int) (6*ratiow);
			ys[3] = (int) (51*ratioh);

			xs[4] = (int) (9*ratiow);
			ys[4] = (int) (51*ratioh);
			
			xs[5] = (int) (11*ratiow);
			ys[5] = (int) (52*ratioh);
			
			xs[6] = (int) (12*ratiow);
			ys[6] = (int) (54*ratioh);
			
			xs[7] = (int) (12*ratiow);
			ys[7] = (int) (57*ratioh);
			
			xs[8] = (int) (9*ratiow);
			ys[8] = (int) (57*ratioh);
			
			xs[9] = (int) (9*ratiow);
			ys[9] = (int) (55*ratioh);
			
			xs[10] = (int) (8*ratiow);
			ys[10] = (int) (54*ratioh);
			
			xs[11] = (int) (7*ratiow);
			ys[11] = (int) (54*ratioh);
			
			xs[12] = (int) (6*ratiow);
			ys[12] = (int) (55*ratioh);
			
			xs[13] = (int) (6*ratiow);
			ys[13] = (int) (57*ratioh);
			
			// Even-odd winding; the second argument only sizes the path's initial storage.
			GeneralPath filledArch = new GeneralPath(Path2D.WIND_EVEN_ODD,xs.length);
			filledArch.moveTo (xs[0], ys[0]);
			for (int index = 1; index < xs.length; index++) {
				filledArch.lineTo(xs[index], ys[index]);
			};
			filledArch.closePath();
			g2.setPaint(Color.BLACK);
			// Only the outline is stroked here; each branch below fills one segment of it.
			g2.draw(filledArch);
			
			/* CORE*/
			if (tmp.getSeeheim().equals("Core")){

				// Core fills the left leg of the arch, from x 3 to 6.
				xs= new int[5];
				ys= new int[5];
			
				xs[0] = (int) (3*ratiow);
				ys[0] = (int) (57*ratioh);
							
				xs[1] = (int) (3*ratiow);
				ys[1] = (int) (54*ratioh);
							
				xs[2] = (int) (4*ratiow);
				ys[2] = (int) (52*ratioh);
							
				xs[3] = (int) (6*ratiow);
				ys[3] = (int) (55*ratioh);
							
				xs[4] = (int) (6*ratiow);
				ys[4] = (int) (57*ratioh);
				
				GeneralPath filledSeeheim = new GeneralPath(Path2D.WIND_EVEN_ODD,xs.length);
				filledSeeheim.moveTo (xs[0], ys[0]);
				for (int index = 1; index < xs.length; index++) {
							filledSeeheim.lineTo(xs[index], ys[index]);
				};
				filledSeeheim.closePath();
				g2.setPaint(Color.BLACK);
				g2.fill(filledSeeheim);
			}
			/* DIALOG*/
			else if (tmp.getSeeheim().equals("Dialog")){

				// Dialog fills the top of the arch between x 4 and 11, above the inner opening.
				xs= new int[8];
				ys= new int[8];
							
				xs[0] = (int) (6*ratiow);
				ys[0] = (int) (55*ratioh);
							
				xs[1] = (int) (4*ratiow);
				ys[1] = (int) (52*ratioh);
							
				xs[2] = (int) (6*ratiow);
				ys[2] = (int) (51*ratioh);
							
				xs[3] = (int) (9*ratiow);
				ys[3] = (int) (51*ratioh);
							
				xs[4] = (int) (11*ratiow);
				ys[4] = (int) (52*ratioh);
				
				xs[5] = (int) (9*ratiow);
				ys[5] = (int) (55*ratioh);
				
				xs[6] = (int) (8*ratiow);
				ys[6] = (int) (54*ratioh);
				
				xs[7] = (int) (7*ratiow);
				ys[7] = (int) (54*ratioh);							
							
				GeneralPath filledSeeheim = new GeneralPath(Path2D.WIND_EVEN_ODD,xs.length);
				filledSeeheim.moveTo (xs[0], ys[0]);
				for (int index = 1; index < xs.length; index++) {
					filledSeeheim.lineTo(xs[index], ys[index]);
				};
				filledSeeheim.closePath();
				g2.setPaint(Color.BLACK);
				g2.fill(filledSeeheim);
			}
			/* PRESENTATION*/
			else if (tmp.getSeeheim().equals("Presentation")){

				// Presentation fills the right leg of the arch, from x 9 to 12.
				xs= new int[5];
				ys= new int[5];
							
				xs[0] = (int) (9*ratiow);
				ys[0] = (int) (55*ratioh);
							
				xs[1] = (int) (11*ratiow);
				ys[1] = (int) (52*ratioh);
							
				xs[2] = (int) (12*ratiow);
				ys[2] = (int) (54*ratioh);
							
				xs[3] = (int) (12*ratiow);
				ys[3] = (int) (57*ratioh);
							
				xs[4] = (int) (9*ratiow);
				ys[4] = (int) (57*ratioh);
				
				GeneralPath filledSeeheim = new GeneralPath(Path2D.WIND_EVEN_ODD,xs.length);
				filledSeeheim.moveTo (xs[0], ys[0]);
				for (int index = 1; index < xs.length; index++) {
							filledSeeheim.lineTo(xs[index], ys[index]);
				};
				filledSeeheim.closePath();
				g2.setPaint(Color.BLACK);
				g2.fill(filledSeeheim);
			}
		}


		/** FOR DRAWING THE ATTACH TO A FILE TERRACE **/
		if (tmp.isFileLinked()){
			// The 14 points run from (57, 57) up to y 41, down the left side at x 48 and back up
			// inside; the path is never closed, so the stroke leaves the last point unjoined to
			// the first.
			xs= new int[14];
			ys= new int[14];

			 xs[0]= (int) (57*ratiow); ys[0]= (int) (57*ratioh);
			 xs[1]= (int) (57*ratiow); ys[1]= (int) (43*ratioh);
			 xs[2]= (int) (55*ratiow); ys[2]= (int) (41*ratioh);
			 xs[3]= (int) (50*ratiow); ys[3]= (int) (41*ratioh);
			 xs[4]= (int) (48*ratiow); ys[4]= (int) (43*ratioh);
			 xs[5]= (int) (48*ratiow); ys[5]= (int) (55*ratioh);
			 xs[6]= (int) (50*ratiow); ys[6]= (int) (57*ratioh);
			 xs[7]= (int) (52*ratiow); ys[7]= (int) (57*ratioh);
			 xs[8]= (int) (54*ratiow); ys[8]= (int) (55*ratioh);
			 xs[9]= (int) (54*ratiow); ys[9]= (int) (45*ratioh);
			 xs[10]= (int) (53*ratiow); ys[10]= (int) (44*ratioh);
			 xs[11]= (int) (52*ratiow); ys[11]= (int) (44*ratioh);
			 xs[12]= (int) (51*ratiow); ys[12]= (int) (45*ratioh);
			 xs[13]= (int) (51*ratiow); ys[13]= (int) (53*ratioh);
			GeneralPath filledAttach = new GeneralPath(Path2D.WIND_EVEN_ODD,xs.length);
			filledAttach.moveTo (xs[0], ys[0]);
			for (int index = 1; index < xs.length; index++) {
				filledAttach.lineTo(xs[index], ys[index]);
			};
			g2.setPaint(Color.BLACK);
			g2.draw(filledAttach);

		}
		// The superclass paint runs after all the shapes, so whatever it draws lies on top of
		// them.
		super.paint(g);
		
		/* Restore the properties */
		g2.setTransform(oldTransform);
		g2.setPaint(oldPaint);
		g2.setFont(oldFont);
		g2.setComposite(oldComposite);
		
		
		
	}
	
	
	/**
	 * Passes the call through unchanged to the superclass.
	 */
	public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
		return super.getRendererComponent(graph, view, sel, focus, preview);
	}
	
	
	/**
	 * Its factory gives every element, the section element included, a vertical CenteredBoxView.
	 */
	class MyEditorKit extends StyledEditorKit {
        public ViewFactory getViewFactory() {
            return new StyledViewFactory();
        }
      class StyledViewFactory implements ViewFactory {
            public View create(Element elem) {
                String kind = elem.getName();
                if (kind != null) {
                    if (kind.equals(AbstractDocument.SectionElementName)) {
                       return new CenteredBoxView(elem, View.Y_AXIS);
                    }
                }
                return new CenteredBoxView(elem, View.Y_AXIS);
            }
        }
    }
	
	class CenteredBoxView extends BoxView {
        public CenteredBoxView(Element elem, int axis) {
              super(elem, axis);
        }
 
        /**
         * After the standard layout every child offset is pushed down by half the free space; the
         * loop leaves textBlockHeight at the last child's span, so a target of 90 with a last span
         * of 30 adds 30 to each offset.
         */
        protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
              super.layoutMajorAxis(targetSpan, axis, offsets, spans);
              int textBlockHeight = 0;
              int offset = 0;
              for (int i = 0; i < spans.length; i++) {
                    textBlockHeight = spans[i];
              }
              offset = (targetSpan - textBlockHeight) / 2;
              for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += offset;
              }
        }
     }
	
}
