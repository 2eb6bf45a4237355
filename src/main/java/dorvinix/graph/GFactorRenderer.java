/*
 * Paints a graph factor node as a filled shape that depends on the factor's weight, with its short
 * label and an optional clip mark. paint reads the ItemFactor behind the view's cell and picks a
 * colour and an outline from the weight. The outline is laid out on a 60-by-60 grid scaled to the
 * component's size. It fills that shape, and for weight 1 it also outlines it in black. It then
 * sets HTML label text sized to the same grid, adds an open black clip outline in the lower right
 * when the factor is linked to a file, and calls the superclass paint last. The bounding box and
 * filled shape go into inherited fields on every paint.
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
import java.awt.geom.Path2D;

import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemPosition;

/**
 * Declares no fields of its own; everything it draws is recomputed in paint from the current
 * factor and the current component size.
 */
public class GFactorRenderer extends AbstractQocRenderer {

    /**
     * The order of the drawing steps matters. The shape is filled first, then its outline and the
     * clip mark are drawn, and super.paint runs last, after the text is set, so whatever the
     * superclass draws lands on top of them.
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Antialiasing smooths the diagonal edges and the short stepped segments that approximate
        // the rounded corners of the weight shapes.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        
        // The box is rebuilt from the component's current size on each paint, so after a resize
        // the triangles of weights 1 and 2 use the new width and height.
        myBoundingBox = new Rectangle(0, 0, 0, 0);
        myBoundingBox.setSize(getSize());
        
        // The metrics come from this 10-point font. The width and height below measure the full
        // label, not the short label that goes into the HTML text.
        Font thisFont = new Font("Arial", Font.PLAIN, 10);
        g2.setFont(thisFont);        
        FontMetrics metrics = g2.getFontMetrics();
        // Both casts are unchecked here. A cell that is not an ItemPosition, or nodes that are not
        // an ItemFactor, make paint throw ClassCastException.
        ItemFactor factor = (ItemFactor)((ItemPosition)this.view.getCell()).getItemQocNodes();
        int width = metrics.stringWidth(factor.getLabel());
        int height = metrics.getHeight();

        // Stays null for any weight outside 1 to 5, because only those cases assign a colour.
        Color color = null;
        int[] xpoints;
        int[] ypoints;
        float hsb[] = null;
        // One grid unit is a sixtieth of the component size, so grid coordinates 0 to 60 span the
        // whole component. For a 120 by 90 component, a width unit is 2.0 and a height unit is
        // 1.5, so grid point (5, 60) maps to pixel (10, 90).
        float height_scanline = (float) this.getHeight() / 60f;
        float width_scanline = (float) this.getWidth() / 60f;

        // Across weights 1 to 5 the red component rises by 50 per step, from 0 to 200, while green
        // stays 200 and blue stays 250. The RGB to HSB and back conversion yields the same colour
        // up to rounding.
        switch (factor.getWeight()) {
            // Right triangle filling the top-left half of the box. Its hypotenuse runs from the
            // top-right corner to the bottom-left corner, using the box's pixel size rather than
            // grid units.
            case 1:
                hsb = Color.RGBtoHSB(0, 200, 250, null);
                color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
                xpoints = new int[3];
                xpoints[0] = 0;   xpoints[1] = myBoundingBox.width; xpoints[2] = 0;
                ypoints = new int[3];
                ypoints[0] = 0;   ypoints[1] = 0;                   ypoints[2] = myBoundingBox.height;
                
                break;
            // Same triangle as weight 1 with the next colour. Only weight 1 later gets a black
            // outline.
            case 2:
                hsb = Color.RGBtoHSB( 50, 200, 250, null);
                color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
                xpoints = new int[3];
                xpoints[0] = 0;   xpoints[1] = myBoundingBox.width; xpoints[2] = 0;
                ypoints = new int[3];
                ypoints[0] = 0;   ypoints[1] = 0;                   ypoints[2] = myBoundingBox.height;
                
                break;
            // The shape runs from (55,0) around a rounded top-right corner to (60,5), then
            // straight along the diagonal to (5,60). It rounds the bottom-left corner to (0,55),
            // climbs the left edge to (0,4) and rounds the top-left corner back to (4,0). Each
            // grid value is truncated to int after scaling, so with a 100-pixel width, 55 units
            // become 91 rather than 91.67.
            case 3:
                hsb = Color.RGBtoHSB(100, 200, 250, null);
                color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
                xpoints = new int[14];
                xpoints[0] = (int)(55 * width_scanline);  ypoints = new int[14];  ypoints[0] =  0;
                xpoints[1] = (int)(58 * width_scanline);                          ypoints[1] =  (int)(1 * height_scanline);
                xpoints[2] = (int)(59 * width_scanline);                          ypoints[2] =  (int)(2 * height_scanline);
                xpoints[3] = (int)(60 * width_scanline);                          ypoints[3] =  (int)(4 * height_scanline);
                xpoints[4] = (int)(60 * width_scanline);                          ypoints[4] =  (int)(5 * height_scanline);
                xpoints[5] = (int)( 5 * width_scanline);                          ypoints[5] =  (int)(60 * height_scanline);
                xpoints[6] = (int)( 4 * width_scanline);                          ypoints[6] =  (int)(60 * height_scanline);
                xpoints[7] = (int)( 2 * width_scanline);                          ypoints[7] =  (int)(59 * height_scanline);
                xpoints[8] = (int)( 1 * width_scanline);                          ypoints[8] =  (int)(58 * height_scanline);
                xpoints[9] = 0;                                                   ypoints[9] =  (int)(55 * height_scanline);
                xpoints[10] = 0;                                                  ypoints[10] = (int)(4 * height_scanline);
                xpoints[11] =(int)(1 * width_scanline);                           ypoints[11] = (int)(2 * height_scanline);
                xpoints[12] =(int)(2 * width_scanline);                           ypoints[12] = (int)(1 * height_scanline);
                xpoints[13] =(int)(4 * width_scanline);                           ypoints[13] = 0;
                
                break;
            // Like weight 3, but the diagonal is pulled in to run from (55,20) to (20,55). Its
            // ends are rounded with more points, giving a smaller shape with softer corners.
            case 4:
                hsb = Color.RGBtoHSB(150, 200, 250, null);
                color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
                xpoints = new int[26];
                xpoints[0] = (int)(50 * width_scanline);  ypoints = new int[26];  ypoints[0] =  0;
                xpoints[1] = (int)(54 * width_scanline);                          ypoints[1] =  (int)(1 * height_scanline);
                xpoints[2] = (int)(57 * width_scanline);                          ypoints[2] =  (int)(3 * height_scanline);
                xpoints[3] = (int)(59 * width_scanline);                          ypoints[3] =  (int)(6 * height_scanline);
                xpoints[4] = (int)(60 * width_scanline);                          ypoints[4] =  (int)(9 * height_scanline);
                xpoints[5] = (int)(60 * width_scanline);                          ypoints[5] =  (int)(11 * height_scanline);
                xpoints[6] = (int)(59 * width_scanline);                          ypoints[6] =  (int)(14 * height_scanline);
                xpoints[7] = (int)(58 * width_scanline);                          ypoints[7] =  (int)(16 * height_scanline);
                xpoints[8] = (int)(56 * width_scanline);                          ypoints[8] =  (int)(19 * height_scanline);
                xpoints[9] = (int)(55 * width_scanline);                          ypoints[9] =  (int)(20 * height_scanline);
                xpoints[10] = (int)(20 * width_scanline);                         ypoints[10] = (int)(55 * height_scanline);
                xpoints[11] =(int)(19 * width_scanline);                          ypoints[11] = (int)(56 * height_scanline);
                xpoints[12] =(int)(16 * width_scanline);                          ypoints[12] = (int)(58 * height_scanline);
                xpoints[13] =(int)(14 * width_scanline);                          ypoints[13] = (int)(59 * height_scanline);
                xpoints[14] =(int)(11 * width_scanline);                          ypoints[14] = (int)(60 * height_scanline);
                xpoints[15] =(int)( 9 * width_scanline);                          ypoints[15] = (int)(60 * height_scanline);
                xpoints[16] =(int)( 6 * width_scanline);                          ypoints[16] = (int)(59 * height_scanline);
                xpoints[17] =(int)( 3 * width_scanline);                          ypoints[17] = (int)(57 * height_scanline);
                xpoints[18] =(int)( 1 * width_scanline);                          ypoints[18] = (int)(54 * height_scanline);
                xpoints[19] = 0;                                                  ypoints[19] = (int)(50 * height_scanline);
                xpoints[20] = 0;                                                  ypoints[20] = (int)(10 * height_scanline);
                xpoints[21] =(int)(1 * width_scanline);                           ypoints[21] = (int)( 6 * height_scanline);
                xpoints[22] =(int)(2 * width_scanline);                           ypoints[22] = (int)( 4 * height_scanline);
                xpoints[23] =(int)(4 * width_scanline);                           ypoints[23] = (int)( 2 * height_scanline);
                xpoints[24] =(int)(6 * width_scanline);                           ypoints[24] = (int)( 1 * height_scanline);
                xpoints[25] =(int)(10 * width_scanline);                          ypoints[25] = 0;
                
                
                break;
            // The far edge is no longer straight: it bends from (60,10) through points such as
            // (40,28) and (25,38) to (10,60). The left and top edges are again joined by a rounded
            // corner.
            case 5:
                hsb = Color.RGBtoHSB(200, 200, 250, null);
                color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
                xpoints = new int[31];
                xpoints[0] = (int)(50 * width_scanline);  ypoints = new int[31];  ypoints[0] =  0;
                xpoints[1] = (int)(54 * width_scanline);                          ypoints[1] =  (int)(1 * height_scanline);
                xpoints[2] = (int)(56 * width_scanline);                          ypoints[2] =  (int)(2 * height_scanline);
                xpoints[3] = (int)(58 * width_scanline);                          ypoints[3] =  (int)(4 * height_scanline);
                xpoints[4] = (int)(59 * width_scanline);                          ypoints[4] =  (int)(6 * height_scanline);
                xpoints[5] = (int)(60 * width_scanline);                          ypoints[5] =  (int)(10 * height_scanline);
                xpoints[6] = (int)(59 * width_scanline);                          ypoints[6] =  (int)(14 * height_scanline);
                xpoints[7] = (int)(58 * width_scanline);                          ypoints[7] =  (int)(16 * height_scanline);
                xpoints[8] = (int)(55 * width_scanline);                          ypoints[8] =  (int)(20 * height_scanline);
                xpoints[9] = (int)(50 * width_scanline);                          ypoints[9] =  (int)(24 * height_scanline);
                xpoints[10] = (int)(40 * width_scanline);                         ypoints[10] = (int)(28 * height_scanline);
                xpoints[11] =(int)(35 * width_scanline);                          ypoints[11] = (int)(30 * height_scanline);
                xpoints[12] =(int)(30 * width_scanline);                          ypoints[12] = (int)(34 * height_scanline);
                xpoints[13] =(int)(25 * width_scanline);                          ypoints[13] = (int)(38 * height_scanline);
                xpoints[14] =(int)(20 * width_scanline);                          ypoints[14] = (int)(45 * height_scanline);
                xpoints[15] =(int)(17 * width_scanline);                          ypoints[15] = (int)(50 * height_scanline);
                xpoints[16] =(int)(15 * width_scanline);                          ypoints[16] = (int)(55 * height_scanline);
                xpoints[17] =(int)(14 * width_scanline);                          ypoints[17] = (int)(57 * height_scanline);
                xpoints[18] =(int)(12 * width_scanline);                          ypoints[18] = (int)(59 * height_scanline);
                xpoints[19] =(int)(10 * width_scanline);                          ypoints[19] = (int)(60 * height_scanline);
                xpoints[20] =(int)(7  * width_scanline);                          ypoints[20] = (int)(60 * height_scanline);
                xpoints[21] =(int)(5  * width_scanline);                          ypoints[21] = (int)(59 * height_scanline);
                xpoints[22] =(int)(3  * width_scanline);                          ypoints[22] = (int)(57 * height_scanline);
                xpoints[23] =(int)(1  * width_scanline);                          ypoints[23] = (int)(54 * height_scanline);
                xpoints[24] = 0;                                                  ypoints[24] = (int)(50 * height_scanline);
                xpoints[25] = 0;                                                  ypoints[25] = (int)(20 * height_scanline);
                xpoints[26] =(int)(2 * width_scanline);                           ypoints[26] = (int)(12 * height_scanline);
                xpoints[27] =(int)(4 * width_scanline);                           ypoints[27] = (int)( 8 * height_scanline);
                xpoints[28] =(int)(8 * width_scanline);                           ypoints[28] = (int)( 4 * height_scanline);
                xpoints[29] =(int)(12 * width_scanline);                          ypoints[29] = (int)( 2 * height_scanline);
                xpoints[30] =(int)(20 * width_scanline);                          ypoints[30] = 0;
                
                
                break;
            // A single point at the origin, so the path built below encloses no area and the fill
            // draws nothing visible.
            default:
                xpoints = new int[1];
                xpoints[0] = 0;
                ypoints = new int[1];
                ypoints[0] = 0;
                break;
        }
        // Even-odd winding, with the point count passed as the initial capacity. The first point
        // starts the path and the loop adds the rest as straight segments.
        filledPolygon = new GeneralPath(Path2D.WIND_EVEN_ODD, xpoints.length);
        ((GeneralPath)filledPolygon).moveTo(xpoints[0], ypoints[0]);

        // Starts at 1 because point 0 was already used by moveTo. closePath then joins the last
        // point back to the first, so no closing point is stored in the arrays.
        for (int index = 1; index < xpoints.length; index++) {
            ((GeneralPath)filledPolygon).lineTo(xpoints[index], ypoints[index]);
        };
        ((GeneralPath)filledPolygon).closePath();

        // Fills with the colour chosen for the weight.
        g2.setPaint(color);
        g2.fill(filledPolygon);
        // Only weight 1 gets the black outline. Its 1.5-pixel stroke stays set on g2 and is also
        // used for the clip mark drawn below.
        if(factor.getWeight() == 1) {
            g2.setPaint(Color.BLACK);
            g2.setStroke(new BasicStroke(1.5f));
            g2.draw(filledPolygon);
        }
        // These values are the grid extent and two grid units converted to pixels with truncation.
        // For a 120 by 90 component they give 120, 90 and 4.
        String sWidth = new Integer((int) (60 * width_scanline)).toString();
        String sHeight = new Integer((int) (60 * height_scanline)).toString();
        String sTextSize = new Integer((int) (2 * width_scanline)).toString();
        
        // The text is an HTML table the size of the component, with the short label centred in
        // black. The font size is tied to the component width, so wider nodes get larger label
        // text.
        super.setText("<html><table width=" + sWidth + " height=" + sHeight + "><tr><td><center><font color=black size=" + sTextSize + ">" + factor.getShortLabel() + "</font></center></td></tr></table></html>");
        
        //Factor connected to file
        //=========================
        if(factor.isFileLinked()) {
            // Grid points for a paper-clip-like outline in the lower-right corner between 48 and
            // 57. It starts at (57,57), climbs the outer loop over the top at 41, comes down to
            // the bottom at 57, and then goes back up into an inner loop ending at (51,53).
            xpoints = new int[14];
            xpoints[0] = (int)(57 * width_scanline);   ypoints = new int[14];  ypoints[0] =  (int)(57 * height_scanline);
            xpoints[1] = (int)(57 * width_scanline);                            ypoints[1] =  (int)(43 * height_scanline);
            xpoints[2] = (int)(55 * width_scanline);                            ypoints[2] =  (int)(41 * height_scanline);   
            xpoints[3] = (int)(50 * width_scanline);                            ypoints[3] =  (int)(41 * height_scanline);
            xpoints[4] = (int)(48 * width_scanline);                            ypoints[4] =  (int)(43 * height_scanline);
            xpoints[5] = (int)(48 * width_scanline);                            ypoints[5] =  (int)(55 * height_scanline);
            xpoints[6] = (int)(50 * width_scanline);                            ypoints[6] =  (int)(57 * height_scanline);
            xpoints[7] = (int)(52 * width_scanline);                            ypoints[7] =  (int)(57 * height_scanline);
            xpoints[8] = (int)(54 * width_scanline);                            ypoints[8] =  (int)(55 * height_scanline);
            xpoints[9] = (int)(54 * width_scanline);                            ypoints[9] =  (int)(45 * height_scanline);
            xpoints[10] = (int)(53 * width_scanline);                           ypoints[10] = (int)(44 * height_scanline);   
            xpoints[11] = (int)(52 * width_scanline);                           ypoints[11] = (int)(44 * height_scanline);
            xpoints[12] = (int)(51 * width_scanline);                           ypoints[12] = (int)(45 * height_scanline);
            xpoints[13] = (int)(51 * width_scanline);                           ypoints[13] = (int)(53 * height_scanline);
            // This path is never closed, so it is drawn only as an open stroke. Closing it would
            // add a segment from (51,53) back to (57,57).
            GeneralPath pathClampe = new GeneralPath(Path2D.WIND_EVEN_ODD, xpoints.length);
            pathClampe.moveTo(xpoints[0], ypoints[0]);
            
            for (int index = 1; index < xpoints.length; index++) {
                pathClampe.lineTo(xpoints[index], ypoints[index]);
            };
            // The mark is drawn in black over the filled shape; the label text set above comes
            // later, in super.paint.
            g2.setPaint(Color.BLACK);
            g2.draw(pathClampe);            
        }
        // Runs after setText and all the shape drawing, so the superclass paints with the label
        // text built above for this factor.
        super.paint(g);
    }
}
