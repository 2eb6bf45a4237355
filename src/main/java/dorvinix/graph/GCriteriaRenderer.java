/*
 * Paints a criteria node as a filled green shape whose outline and shade depend on the criteria's
 * weight, then gives its short label to the superclass as centred HTML text. Each outline is laid
 * out on a 60 by 60 grid and scaled to the component's current width and height, so one vertex
 * list fits any size. The inherited view's cell must be an ItemPosition whose node is an
 * ItemCriteria. The built path replaces the inherited filledPolygon, a black mark is added when a
 * file is linked, and the superclass paints last.
 */
package dorvinix.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemPosition;

/**
 * Renderer for criteria nodes; the inherited fields view, myBoundingBox and filledPolygon are read
 * or replaced on every paint call.
 */
public class GCriteriaRenderer extends AbstractQocRenderer {

    /**
     * Adds no state of its own; all setup is left to the AbstractQocRenderer constructor.
     */
    public GCriteriaRenderer() {
        super();
    }

    /**
     * Rebuilds colour, shape and label from the current criteria on each call, so a new weight,
     * label or file link shows at the next repaint. Shape and attachment mark are drawn first and
     * super.paint(g) last, so the superclass output lands on top of them.
     */
    @Override
    public void paint(Graphics g) {

        // The cast gives access to the rendering hints, paths and strokes used below.
        Graphics2D g2 = (Graphics2D) g;

        //set to be smooth
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        // Rebuilt at the origin with the component's size on each paint, so its width and height
        // are the right and bottom edges used by the shapes, and a resize is picked up on the next
        // paint.
        myBoundingBox = new Rectangle(0, 0, 0, 0);
        myBoundingBox.setSize(getSize());

        Font thisFont = new Font("Arial", Font.PLAIN, 10);
        g2.setFont(thisFont);

        FontMetrics fm = g2.getFontMetrics();

        // Both casts throw ClassCastException if the cell is not an ItemPosition or its node is
        // not an ItemCriteria, so this renderer suits criteria cells only.
        ItemPosition pos = (ItemPosition) view.getCell();
        ItemCriteria tmp = (ItemCriteria) pos.getItemQocNodes();

        int textWidth = fm.stringWidth(tmp.getLabel());

        int textHeight = fm.getHeight();

        Color c = null;

        int[] xpoints = null;
        int[] ypoints = null;
        // Converts 60-unit grid coordinates to pixels. For a 120 by 90 component scaleX is 2.0 and
        // scaleY is 1.5, so grid point (55, 35) becomes pixel (110, 52) once the int casts
        // truncate.
        float scaleY = (float) getHeight() / 60.0f;
        float scaleX = (float) getWidth() / 60.0f;

        float[] cf = null;
        // Green stays at 250 while red and blue rise by 50 per step, from (0, 250, 0) at weight 1
        // to (200, 250, 200) at weight 5, so heavier criteria are paler. Any other weight leaves
        // the arrays and colour null, so the path building below requires a weight from 1 to 5.
        switch (tmp.getWeight()) {
            // Weights 1 and 2 share a triangle whose base is the right edge and whose tip is the
            // middle of the left edge; in a 60 by 60 box the vertices are (60, 0), (60, 60) and
            // (0, 30).
            case 1:
                // The HSB round trip yields the same RGB colour; every case repeats this pattern
                // with its own triple.
                cf = Color.RGBtoHSB(0, 250, 0, null);
                c = Color.getHSBColor(cf[0], cf[1], cf[2]);
                xpoints = new int[3];
                ypoints = new int[3];
                xpoints[0] = myBoundingBox.width;
                xpoints[1] = myBoundingBox.width;
                xpoints[2] = 0;
                ypoints[0] = 0;
                ypoints[1] = myBoundingBox.height;
                ypoints[2] = myBoundingBox.height / 2;
                break;
            case 2:
                cf = Color.RGBtoHSB(50, 250, 50, null);
                c = Color.getHSBColor(cf[0], cf[1], cf[2]);
                xpoints = new int[3];
                ypoints = new int[3];
                xpoints[0] = myBoundingBox.width;
                xpoints[1] = myBoundingBox.width;
                xpoints[2] = 0;
                ypoints[0] = 0;
                ypoints[1] = myBoundingBox.height;
                ypoints[2] = myBoundingBox.height / 2;
                break;
            // Twelve vertices: a right side whose corners are cut between 2 and 5 units, with
            // slanted edges from (55, 0) and (55, 60) down to a short flat tip at x 0 between y 28
            // and 32.
            case 3:
                cf = Color.RGBtoHSB(100, 250, 100, null);
                c = Color.getHSBColor(cf[0], cf[1], cf[2]);
                xpoints = new int[12];
                ypoints = new int[12];
                xpoints[0] = (int) (55 * scaleX);
                xpoints[1] = (int) (58 * scaleX);
                xpoints[2] = myBoundingBox.width;
                xpoints[3] = myBoundingBox.width;
                xpoints[4] = myBoundingBox.width;
                xpoints[5] = myBoundingBox.width;
                xpoints[6] = (int) (58 * scaleX);
                xpoints[7] = (int) (55 * scaleX);
                xpoints[8] = (int) (2 * scaleX);
                xpoints[9] = 0;
                xpoints[10] = 0;
                xpoints[11] = (int) (2 * scaleX);
                ypoints[0] = 0;
                ypoints[1] = 0;
                ypoints[2] = (int) (2 * scaleY);
                ypoints[3] = (int) (5 * scaleY);
                ypoints[4] = (int) (55 * scaleY);
                ypoints[5] = (int) (58 * scaleY);
                ypoints[6] = myBoundingBox.height;
                ypoints[7] = myBoundingBox.height;
                ypoints[8] = (int) (35 * scaleY);
                ypoints[9] = (int) (32 * scaleY);
                ypoints[10] = (int) (28 * scaleY);
                ypoints[11] = (int) (25 * scaleY);
                break;
            // Twenty-five vertices: the right end curves through several points from top to
            // bottom, and two slanted edges starting near x 35 meet in a rounded tip around the
            // left edge's midpoint.
            case 4:
                cf = Color.RGBtoHSB(150, 250, 150, null);
                c = Color.getHSBColor(cf[0], cf[1], cf[2]);
                xpoints = new int[25];
                ypoints = new int[25];
                xpoints[0] = (int) (45 * scaleX);
                xpoints[1] = (int) (50 * scaleX);
                xpoints[2] = (int) (54 * scaleX);
                xpoints[3] = (int) (57 * scaleX);
                xpoints[4] = (int) (58 * scaleX);
                xpoints[5] = (int) (60 * scaleX);
                xpoints[6] = (int) (60 * scaleX);
                xpoints[7] = (int) (58 * scaleX);
                xpoints[8] = (int) (57 * scaleX);
                xpoints[9] = (int) (54 * scaleX);
                xpoints[10] = (int) (50 * scaleX);
                xpoints[11] = (int) (45 * scaleX);
                xpoints[12] = (int) (40 * scaleX);
                xpoints[13] = (int) (35 * scaleX);
                xpoints[14] = (int) (5 * scaleX);
                xpoints[15] = (int) (4 * scaleX);
                xpoints[16] = (int) (2 * scaleX);
                xpoints[17] = (int) (1 * scaleX);
                xpoints[18] = (int) (0 * scaleX);
                xpoints[19] = (int) (1 * scaleX);
                xpoints[20] = (int) (2 * scaleX);
                xpoints[21] = (int) (4 * scaleX);
                xpoints[22] = (int) (5 * scaleX);
                xpoints[23] = (int) (35 * scaleX);
                xpoints[24] = (int) (40 * scaleX);
                ypoints[0] = (int) (0 * scaleY);
                ypoints[1] = (int) (2 * scaleY);
                ypoints[2] = (int) (5 * scaleY);
                ypoints[3] = (int) (8 * scaleY);
                ypoints[4] = (int) (10 * scaleY);
                ypoints[5] = (int) (15 * scaleY);
                ypoints[6] = (int) (45 * scaleY);
                ypoints[7] = (int) (50 * scaleY);
                ypoints[8] = (int) (52 * scaleY);
                ypoints[9] = (int) (55 * scaleY);
                ypoints[10] = (int) (58 * scaleY);
                ypoints[11] = myBoundingBox.height;
                ypoints[12] = myBoundingBox.height;
                ypoints[13] = (int) (58 * scaleY);
                ypoints[14] = (int) (41 * scaleY);
                ypoints[15] = (int) (40 * scaleY);
                ypoints[16] = (int) (38 * scaleY);
                ypoints[17] = (int) (35 * scaleY);
                ypoints[18] = myBoundingBox.height / 2;
                ypoints[19] = (int) (25 * scaleY);
                ypoints[20] = (int) (22 * scaleY);
                ypoints[21] = (int) (20 * scaleY);
                ypoints[22] = (int) (19 * scaleY);
                ypoints[23] = (int) (2 * scaleY);
                ypoints[24] = (int) (0 * scaleY);
                break;
            // Twenty-eight vertices that curve on every side, so the left side bulges through x 0
            // between y 25 and the middle instead of narrowing to a point.
            case 5:
                cf = Color.RGBtoHSB(200, 250, 200, null);
                c = Color.getHSBColor(cf[0], cf[1], cf[2]);
                xpoints = new int[28];
                ypoints = new int[28];
                xpoints[0] = (int) (45 * scaleX);
                xpoints[1] = (int) (50 * scaleX);
                xpoints[2] = (int) (54 * scaleX);
                xpoints[3] = (int) (57 * scaleX);
                xpoints[4] = (int) (59 * scaleX);
                xpoints[5] = (int) (60 * scaleX);
                xpoints[6] = (int) (60 * scaleX);
                xpoints[7] = (int) (59 * scaleX);
                xpoints[8] = (int) (57 * scaleX);
                xpoints[9] = (int) (54 * scaleX);
                xpoints[10] = (int) (50 * scaleX);
                xpoints[11] = (int) (45 * scaleX);
                xpoints[12] = (int) (30 * scaleX);
                xpoints[13] = (int) (25 * scaleX);
                xpoints[14] = (int) (20 * scaleX);
                xpoints[15] = (int) (15 * scaleX);
                xpoints[16] = (int) (13 * scaleX);
                xpoints[17] = (int) (4 * scaleX);
                xpoints[18] = (int) (1 * scaleX);
                xpoints[19] = (int) (0 * scaleX);
                xpoints[20] = (int) (0 * scaleX);
                xpoints[21] = (int) (1 * scaleX);
                xpoints[22] = (int) (4 * scaleX);
                xpoints[23] = (int) (13 * scaleX);
                xpoints[24] = (int) (15 * scaleX);
                xpoints[25] = (int) (20 * scaleX);
                xpoints[26] = (int) (25 * scaleX);
                xpoints[27] = (int) (30 * scaleX);
                ypoints[0] = (int) (0 * scaleY);
                ypoints[1] = (int) (2 * scaleY);
                ypoints[2] = (int) (5 * scaleY);
                ypoints[3] = (int) (10 * scaleY);
                ypoints[4] = (int) (15 * scaleY);
                ypoints[5] = (int) (20 * scaleY);
                ypoints[6] = (int) (40 * scaleY);
                ypoints[7] = (int) (50 * scaleY);
                ypoints[8] = (int) (55 * scaleY);
                ypoints[9] = (int) (58 * scaleY);
                ypoints[10] = myBoundingBox.height;
                ypoints[11] = (int) (59 * scaleY);
                ypoints[12] = (int) (58 * scaleY);
                ypoints[13] = (int) (57 * scaleY);
                ypoints[14] = (int) (54 * scaleY);
                ypoints[15] = (int) (50 * scaleY);
                ypoints[16] = (int) (45 * scaleY);
                ypoints[17] = (int) (40 * scaleY);
                ypoints[18] = (int) (35 * scaleY);
                ypoints[19] = myBoundingBox.height / 2;
                ypoints[20] = (int) (25 * scaleY);
                ypoints[21] = (int) (20 * scaleY);
                ypoints[22] = (int) (15 * scaleY);
                ypoints[23] = (int) (10 * scaleY);
                ypoints[24] = (int) (6 * scaleY);
                ypoints[25] = (int) (3 * scaleY);
                ypoints[26] = (int) (2 * scaleY);
                ypoints[27] = (int) (1 * scaleY);
                break;
            default:
                break;
        }

        // The first vertex starts the path and closePath adds the edge from the last vertex back
        // to it, so no vertex list repeats its starting point.
        filledPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xpoints.length);
        ((GeneralPath) filledPolygon).moveTo(xpoints[0], ypoints[0]);

        // Vertices are joined in array order, so each case lists its outline in sequence around
        // the shape.
        for (int index = 1; index < xpoints.length; index++) {
            ((GeneralPath) filledPolygon).lineTo(xpoints[index], ypoints[index]);
        }

        ((GeneralPath) filledPolygon).closePath();
        g2.setPaint(c);
        g2.fill(filledPolygon);
        // Only the weight 1 shape gets a black 1.5 pixel outline; that stroke stays on g2 and also
        // applies to the attachment mark drawn below.
        if (tmp.getWeight() == 1) {
            g2.setPaint(Color.BLACK);
            g2.setStroke(new BasicStroke(1.5f));
            g2.draw(filledPolygon);
        }
        // The table is as large in pixels as the 60-unit grid, so the short label is centred over
        // the whole shape; the font size is 2 grid units, so a scaleX of 1.5 gives size 3.
        String w = new Integer((int) (60 * scaleX)).toString();
        String h = new Integer((int) (60 * scaleY)).toString();
        String s = new Integer((int) (2 * scaleX)).toString();
        // Set before super.paint(g) so the superclass paint sees the current short label.
        super.setText("<html><table width=" + w + " height=" + h + "><tr><td><center><font color=black size="+s+">" + tmp.getShortLabel() + "</font></center></td></tr></table></html>");

        // The mark is a 14-point open polyline in the lower right, within x 48 to 57 and y 41 to
        // 57 on the grid: it rises on the outer side, arcs over to x 48, runs back down, then
        // turns inward between x 51 and 54 to form a nested loop.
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

            // This path is never closed, so draw leaves the last point (51, 53) unjoined to the
            // first point (57, 57).
            GeneralPath filledAttach = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xpoints.length);
            filledAttach.moveTo(xpoints[0], ypoints[0]);

            for (int index = 1; index < xpoints.length; index++) {
                filledAttach.lineTo(xpoints[index], ypoints[index]);
            }
            // The mark is only outlined, never filled; its stroke is whatever g2 already had, or
            // 1.5 when the weight 1 outline set it above.
            g2.setPaint(Color.BLACK);
            g2.draw(filledAttach);
        }
        // Runs last, so whatever the superclass paints, including its handling of the text set
        // above, goes over the shape and attachment mark.
        super.paint(g);
    }
}
