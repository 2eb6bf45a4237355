/*
 * Paints one scenario cell as a light grey rectangle covering the whole renderer, sets the item's
 * short label as HTML text, and, when the item reports a linked file, strokes a small open outline
 * near the lower-right corner. All geometry is laid out on a 60 by 60 grid and stretched to the
 * current size with separate x and y factors, so the drawing follows the cell's bounds. The shapes
 * are drawn first and the superclass paint runs last, so whatever it draws sits on top of them.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemScenario;

public class GScenarioRenderer extends AbstractQocRenderer {

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        // Rebuilt on every paint at the origin with the component's current size, so the box is in
        // the renderer's local coordinates, not the graph's. GScenarioView shares one renderer
        // instance across all its views, so nothing may be carried over from the previous cell.
        myBoundingBox = new Rectangle(0, 0, 0, 0);

        myBoundingBox.setSize(this.getSize());
        Font thisFont = new Font("Arial", Font.PLAIN, 10);
        g2.setFont(thisFont);
        // Assumes the view's cell is an ItemPosition holding an ItemScenario; any other item type
        // throws ClassCastException here.
        ItemScenario tmp =
                (ItemScenario) ((ItemPosition) super.view.getCell()).
                    getItemQocNodes();


        filledPolygon =
                new Rectangle2D.Float(myBoundingBox.x, myBoundingBox.y,
                    myBoundingBox.width, myBoundingBox.height);

        // Converting RGB 200, 200, 200 to HSB and back gives the same light grey, since a grey has
        // zero saturation and only its brightness survives.
        float cf[] = Color.RGBtoHSB(200, 200, 200, null);
        Color c = Color.getHSBColor(cf[0], cf[1], cf[2]);
        g2.setPaint(c);
        g2.fill(filledPolygon);
        g2.draw(filledPolygon);


        g2.setPaint(Color.BLACK);
        // The label is set during paint and drawn by the superclass paint at the end of this
        // method; the table uses the same 60 by 60 size as the drawing grid.
        super.setText("<html><table width=60 height=60><tr><td><center><font color=black size=2>" +
                      tmp.getShortLabel() + "</font></center></td></tr></table></html>");

        // Grid-to-pixel factors: a 120 by 90 cell gives scaleX 2 and scaleY 1.5, so grid point
        // (57, 57) lands at (114, 85) once the int cast truncates 85.5.
        float scaleY = (float) getHeight() / 60;
        float scaleX = (float) getWidth() / 60;
        if (tmp.isFileLinked()) {

            int[] xpoints1 = new int[14];
            int[] ypoints1 = new int[14];

            xpoints1[0] = (int) (57 * scaleX);
            ypoints1[0] = (int) (57 * scaleY);

            xpoints1[1] = (int) (57 * scaleX);
            ypoints1[1] = (int) (43 * scaleY);

            xpoints1[2] = (int) (55 * scaleX);
            ypoints1[2] = (int) (41 * scaleY);

            xpoints1[3] = (int) (50 * scaleX);
            ypoints1[3] = (int) (41 * scaleY);

            xpoints1[4] = (int) (48 * scaleX);
            ypoints1[4] = (int) (43 * scaleY);

            xpoints1[5] = (int) (48 * scaleX);
            ypoints1[5] = (int) (55 * scaleY);

            xpoints1[6] = (int) (50 * scaleX);
            ypoints1[6] = (int) (57 * scaleY);

            xpoints1[7] = (int) (52 * scaleX);
            ypoints1[7] = (int) (57 * scaleY);

            xpoints1[8] = (int) (54 * scaleX);
            ypoints1[8] = (int) (55 * scaleY);

            xpoints1[9] = (int) (54 * scaleX);
            ypoints1[9] = (int) (45 * scaleY);

            xpoints1[10] = (int) (53 * scaleX);
            ypoints1[10] = (int) (44 * scaleY);

            xpoints1[11] = (int) (52 * scaleX);
            ypoints1[11] = (int) (44 * scaleY);

            xpoints1[12] = (int) (51 * scaleX);
            ypoints1[12] = (int) (45 * scaleY);

            xpoints1[13] = (int) (51 * scaleX);
            ypoints1[13] = (int) (53 * scaleY);

            // The path is never closed and is only stroked, so the 14 points form an open line
            // from (57, 57) round to (51, 53); the even-odd rule would only matter if it were
            // filled.
            GeneralPath
                    filledAttach = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
                                                   xpoints1.length);
            filledAttach.moveTo(xpoints1[0], ypoints1[0]);
            for (int i = 1; i < xpoints1.length; i++) {
                filledAttach.lineTo(xpoints1[i], ypoints1[i]);
            }
            g2.setPaint(Color.BLACK);
            g2.draw(filledAttach);
        }
        super.paint(g);
    }

}
