/*
 * Paints one task model cell as a grey filled outline, then overlays its short label and, for
 * items with a linked file, a small stroked mark. The outline is a closed 23-point polygon on a 60
 * by 60 grid, mirror-symmetric about x = 30, spanning the full width near the top and narrowing to
 * a single point at (30, 60). Each grid point is multiplied by the per-axis scale and truncated to
 * an int. The polygon is stored in the inherited filledPolygon field and is only filled, never
 * stroked. The superclass paint runs last, after the fill and the mark, so what it draws is
 * layered over them. GTaskModelView rebuilds the same 23 grid points to place edge endpoints on
 * this outline, so any change to the points here has to be mirrored there.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemTaskModel;

public class GTaskModelRenderer extends AbstractQocRenderer {

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;


        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        // Reset on every paint because a single static renderer is shared by all task model views;
        // the box sits at the origin in local coordinates.
        myBoundingBox = new Rectangle(0, 0, 0, 0);

        myBoundingBox.setSize(this.getSize());
        Font thisFont = new Font("Arial", Font.PLAIN, 10);
        g2.setFont(thisFont);


        // Assumes an ItemPosition cell holding an ItemTaskModel; any other item type throws
        // ClassCastException.
        ItemTaskModel tmp =
                (ItemTaskModel) ((ItemPosition) super.view.getCell()).
                    getItemQocNodes();

        // The round trip through HSB yields the light grey RGB 200, 200, 200.
        float cf[] = Color.RGBtoHSB(200, 200, 200, null);
        Color c = Color.getHSBColor(cf[0], cf[1], cf[2]);

        // Example: a 90 by 120 cell gives scaleX 1.5 and scaleY 2, so the tip (30, 60) maps to
        // (45, 120) and point 5 at (59, 14) maps to (88, 28) after truncation.
        float scaleY = (float) getHeight() / 60;
        float scaleX = (float) getWidth() / 60;


        int[] xpoints = new int[23];
        int[] ypoints = new int[23];

        xpoints[0] = (int) (30 * scaleX);
        ypoints[0] = (int) (60 * scaleY);

        xpoints[1] = (int) (34 * scaleX);
        ypoints[1] = (int) (59 * scaleY);

        xpoints[2] = (int) (36 * scaleX);
        ypoints[2] = (int) (57 * scaleY);

        xpoints[3] = (int) (38 * scaleX);
        ypoints[3] = (int) (54 * scaleY);

        xpoints[4] = (int) (40 * scaleX);
        ypoints[4] = (int) (50 * scaleY);

        xpoints[5] = (int) (59 * scaleX);
        ypoints[5] = (int) (14 * scaleY);

        xpoints[6] = (int) (60 * scaleX);
        ypoints[6] = (int) (10 * scaleY);

        xpoints[7] = (int) (59 * scaleX);
        ypoints[7] = (int) (6 * scaleY);

        xpoints[8] = (int) (58 * scaleX);
        ypoints[8] = (int) (4 * scaleY);

        xpoints[9] = (int) (56 * scaleX);
        ypoints[9] = (int) (2 * scaleY);

        xpoints[10] = (int) (54 * scaleX);
        ypoints[10] = (int) (1 * scaleY);

        xpoints[11] = (int) (50 * scaleX);
        // A zero coordinate scales to zero at any size, so it is written directly; the same holds
        // for points 12 and 17.
        ypoints[11] = 0;

        xpoints[12] = (int) (10 * scaleX);
        ypoints[12] = 0;

        xpoints[13] = (int) (6 * scaleX);
        ypoints[13] = (int) (1 * scaleY);

        xpoints[14] = (int) (4 * scaleX);
        ypoints[14] = (int) (2 * scaleY);

        xpoints[15] = (int) (2 * scaleX);
        ypoints[15] = (int) (4 * scaleY);

        xpoints[16] = (int) (1 * scaleX);
        ypoints[16] = (int) (6 * scaleY);

        xpoints[17] = 0;
        ypoints[17] = (int) (10 * scaleY);

        xpoints[18] = (int) (1 * scaleX);
        ypoints[18] = (int) (14 * scaleY);

        xpoints[19] = (int) (20 * scaleX);
        ypoints[19] = (int) (50 * scaleY);

        xpoints[20] = (int) (22 * scaleX);
        ypoints[20] = (int) (54 * scaleY);

        xpoints[21] = (int) (24 * scaleX);
        ypoints[21] = (int) (57 * scaleY);

        xpoints[22] = (int) (26 * scaleX);
        ypoints[22] = (int) (59 * scaleY);

        // The points are listed in order once around the outline, and closePath joins point 22
        // back to the tip. Because the outline does not cross itself, even-odd filling covers the
        // whole interior.
        filledPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
                                        xpoints.length);
        ((GeneralPath) filledPolygon).moveTo(xpoints[0], ypoints[0]);

        for (int i = 1; i < xpoints.length; i++) {
            ((GeneralPath) filledPolygon).lineTo(xpoints[i], ypoints[i]);
        }
        ((GeneralPath) filledPolygon).closePath();

        g2.setPaint(c);
        g2.fill(filledPolygon);

        // The HTML label is set here and drawn by the superclass paint at the end of the method,
        // over the grey fill.
        super.setText(
                "<html><table width=60 height=60><tr><td><center><font color=black size=2>" +
                tmp.getShortLabel() + "</font></center></td></tr></table></html>");

        // The arrays are reused for the 14-point mark. The polygon built above is unaffected,
        // because lineTo copied the coordinates into the path as values.
        if (tmp.isFileLinked()) {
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

            // The mark is an open path, stroked in black and never closed or filled, lying in the
            // grid's lower-right area between x 48 and 57 and y 41 and 57.
            GeneralPath
                    filledAttach = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
                                                   xpoints.length);

            filledAttach.moveTo(xpoints[0], ypoints[0]);

            for (int i = 1; i < xpoints.length; i++) {
                filledAttach.lineTo(xpoints[i], ypoints[i]);
            }

            g2.setPaint(Color.BLACK);
            g2.draw(filledAttach);
        }
        super.paint(g);
    }

}
