/*
 * Paints an argument node. It builds a 23-point rounded outline on a 60-by-60 grid scaled to the
 * current cell size and fills it light grey. It then sets the HTML label to the argument's short
 * label and outlines a paperclip when a file is linked. The outline is stored in the inherited
 * filledPolygon, so the base paint can overlay the animation on the same shape. The base call
 * comes last, so the label is drawn above the fills.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import dorvinix.kernel.item.ItemArgument;
import dorvinix.kernel.item.ItemPosition;

/**
 * Renderer for argument nodes: a grey shape holding the short label,
 * with a paperclip drawn when a file is linked.
 */
public class GArgumentRenderer extends AbstractQocRenderer 
{
	public void paint(Graphics g) 
	{
		Graphics2D g2 = (Graphics2D) g;
		// Enable Antialiasing.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		// Size of there bounds.
		myBoundingBox = new Rectangle(0, 0, 0, 0);
		// The origin stays at 0,0 because painting is in cell-local coordinates.
		myBoundingBox.setSize(getSize());
		Font thisFont = new Font("Arial", Font.PLAIN, 10);
		g2.setFont(thisFont);
		FontMetrics fm = g2.getFontMetrics();
		// The cell must be an ItemPosition whose node is an ItemArgument, or these casts throw
		// ClassCastException.
		ItemArgument tmp = (ItemArgument) ((ItemPosition) view.getCell()).getItemQocNodes();
		int wSize = fm.stringWidth(tmp.getLabel());
		int hSize = fm.getHeight();
		
		Color c = null;
		float[] cf = null;
		// Grey 200,200,200 is converted to HSB and back, which yields the same light grey.
		cf = Color.RGBtoHSB(200, 200, 200, null);
		c = Color.getHSBColor(cf[0], cf[1], cf[2]);

		// Set the font.
		g2.setFont(thisFont);
		
		// These factors map grid units to pixels: for a 120-by-90 cell, scaleX is 2 and scaleY
		// 1.5, so grid point 40,10 lands at 80,15.
		float scaleY = getHeight() / 60f;
		float scaleX = getWidth() / 60f;

		int[] xpoints = new int[23];
		int[] ypoints = new int[23];

		// Points run clockwise from the top centre: a narrow rounded peak, straight flanks, then
		// wide rounded base corners. The int casts truncate, so fractional pixels are dropped.
		xpoints[0] = (int) (30 * scaleX);
		ypoints[0] = (int) (0 * scaleY);
		xpoints[1] = (int) (34 * scaleX);
		ypoints[1] = (int) (1 * scaleY);
		xpoints[2] = (int) (36 * scaleX);
		ypoints[2] = (int) (3 * scaleY);
		xpoints[3] = (int) (38 * scaleX);
		ypoints[3] = (int) (6 * scaleY);
		xpoints[4] = (int) (40 * scaleX);
		ypoints[4] = (int) (10 * scaleY);
		xpoints[5] = (int) (59 * scaleX);
		ypoints[5] = (int) (46 * scaleY);
		xpoints[6] = (int) (60 * scaleX);
		ypoints[6] = (int) (50 * scaleY);
		xpoints[7] = (int) (59 * scaleX);
		ypoints[7] = (int) (54 * scaleY);
		xpoints[8] = (int) (58 * scaleX);
		ypoints[8] = (int) (56 * scaleY);
		xpoints[9] = (int) (56 * scaleX);
		ypoints[9] = (int) (58 * scaleY);
		xpoints[10] = (int) (54 * scaleX);
		ypoints[10] = (int) (59 * scaleY);
		xpoints[11] = (int) (50 * scaleX);
		ypoints[11] = (int) (60 * scaleY);
		xpoints[12] = (int) (10 * scaleX);
		ypoints[12] = (int) (60 * scaleY);
		xpoints[13] = (int) (6 * scaleX);
		ypoints[13] = (int) (59 * scaleY);
		xpoints[14] = (int) (4 * scaleX);
		ypoints[14] = (int) (58 * scaleY);
		xpoints[15] = (int) (2 * scaleX);
		ypoints[15] = (int) (56 * scaleY);
		xpoints[16] = (int) (1 * scaleX);
		ypoints[16] = (int) (54 * scaleY);
		xpoints[17] = (int) (0 * scaleX);
		ypoints[17] = (int) (50 * scaleY);
		xpoints[18] = (int) (1 * scaleX);
		ypoints[18] = (int) (46 * scaleY);
		xpoints[19] = (int) (20 * scaleX);
		ypoints[19] = (int) (10 * scaleY);
		xpoints[20] = (int) (22 * scaleX);
		ypoints[20] = (int) (6 * scaleY);
		xpoints[21] = (int) (24 * scaleX);
		ypoints[21] = (int) (3 * scaleY);
		xpoints[22] = (int) (26 * scaleX);
		ypoints[22] = (int) (1 * scaleY);

		// Winding rule 0 is even-odd; for this single non-crossing outline it fills the same area
		// as non-zero would.
		filledPolygon = new GeneralPath(0, xpoints.length);

		((GeneralPath) filledPolygon).moveTo(xpoints[0], ypoints[0]);

		for (int index = 1; index < xpoints.length; index++)
		{
			((GeneralPath) filledPolygon).lineTo(xpoints[index], ypoints[index]);
		}

		((GeneralPath) filledPolygon).closePath();
		// end of the draw shape

		g2.setPaint(c);
		g2.fill(filledPolygon);
			// The label text set here is what the base paint draws; the fixed 60-by-60 HTML table
			// centres the short label in the node.
			super.setText("<html>" +"<table width=60 height=60>" + "<tr>"
					+ "<td>" + "<center>" + "<font color=black size=2>"
					+ tmp.getShortLabel() + "</font></center>" + "</td>" + "</tr>" + "</table>" + "</html>");

		// Paperclip in the lower right corner for a linked file
		if (tmp.isFileLinked()) {
			// Fourteen points form one open wire that doubles back inside itself; it is stroked
			// only, never closed or filled.
			xpoints = new int[14];
			ypoints = new int[14];

			xpoints[0] = (int) (57 * scaleX);
			ypoints[0] = (int) (57 * scaleY);
			xpoints[1] = (int) (57 * scaleX);
			ypoints[1] = (int) (43 * scaleY);
			xpoints[2] = (int) (55 * scaleX);
			ypoints[2] = (int) (41 * scaleY);
			xpoints[3] = (int) (50 * scaleX);
			ypoints[3] = (int) (41 * scaleY);
			xpoints[4] = (int) (48 * scaleX);
			ypoints[4] = (int) (43 * scaleY);
			xpoints[5] = (int) (48 * scaleX);
			ypoints[5] = (int) (55 * scaleY);
			xpoints[6] = (int) (50 * scaleX);
			ypoints[6] = (int) (57 * scaleY);
			xpoints[7] = (int) (52 * scaleX);
			ypoints[7] = (int) (57 * scaleY);
			xpoints[8] = (int) (54 * scaleX);
			ypoints[8] = (int) (55 * scaleY);
			xpoints[9] = (int) (54 * scaleX);
			ypoints[9] = (int) (45 * scaleY);
			xpoints[10] = (int) (53 * scaleX);
			ypoints[10] = (int) (44 * scaleY);
			xpoints[11] = (int) (52 * scaleX);
			ypoints[11] = (int) (44 * scaleY);
			xpoints[12] = (int) (51 * scaleX);
			ypoints[12] = (int) (45 * scaleY);
			xpoints[13] = (int) (51 * scaleX);
			ypoints[13] = (int) (53 * scaleY);

			GeneralPath filledAttach = new GeneralPath(0, xpoints.length);

			filledAttach.moveTo(xpoints[0], ypoints[0]);

			for (int index = 1; index < xpoints.length; index++)
			{
				filledAttach.lineTo(xpoints[index], ypoints[index]);
			}

			g2.setPaint(Color.BLACK);
			g2.draw(filledAttach);
		}
		// The base paint draws the animation overlay over everything painted here, then the label.
		super.paint(g);
	}
}
