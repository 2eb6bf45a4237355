/*
 * Paints an option node as an inset, gradient-filled ellipse, with a black rim when the position
 * is selected and a small clip-shaped mark when the option has linked files. It then lets the
 * superclass paint an HTML label carrying the option's short label. All sizes come from the
 * component size, using the same 60x60 design grid as the views. The ellipse is stored in the
 * inherited filledPolygon field and the inset box in myBoundingBox, both rebuilt on every paint
 * call.
 */
package dorvinix.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;

public class GOptionRenderer extends AbstractQocRenderer {

        @Override
        public void paint(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

                // The box is inset by 2 on every side, so a 64x40 component gets an ellipse in
                // (2,2,60,36) that leaves room for the selection rim.
                myBoundingBox = new Rectangle(0, 0, 0, 0);
                myBoundingBox.setSize(this.getSize());
                myBoundingBox.x += 2;
                myBoundingBox.y += 2;
                myBoundingBox.width -= 4;
                myBoundingBox.height -= 4;

                Font thisFont = new Font("Arial", Font.PLAIN, 10);
                g2.setFont(thisFont);
                FontMetrics fm = g2.getFontMetrics();
                ItemPosition ip = (ItemPosition) this.view.getCell();
                ItemOption tmp = (ItemOption) ip.getItemQocNodes();
                Color c = null;
                float[] cf = null;

                // The gradient runs from the bottom-left corner to the top-right, fading in alpha.
                // Selected positions use a deeper orange and a higher starting opacity than
                // unselected ones.
                if (ip.isSelected()) {
                        g2.setPaint(new GradientPaint(0.0f, this.getHeight(), new Color(1.0f, 0.6f, 0.0f, 0.95f), this.getWidth() + 0.0f, 0.0f, new Color(1.0f, 0.6f, 0.0f, 0.6f)));
                } else {
                        g2.setPaint(new GradientPaint(0.0f, this.getHeight(), new Color(1.0f, 0.8f, 0.0f, 0.9f), this.getWidth() + 0.0f, 0.0f, new Color(1.0f, 0.8f, 0.0f, 0.6f)));
                }

                int w = fm.stringWidth(tmp.getLabel());
                int h = fm.getHeight();

                filledPolygon = new Ellipse2D.Float(myBoundingBox.x, myBoundingBox.y, myBoundingBox.width, myBoundingBox.height);
                g2.fill(filledPolygon);

                // Only selected positions get an outline; unselected ones show the fill alone.
                if (ip.isSelected()) {
                        g2.setPaint(Color.BLACK);
                        g2.setStroke(new BasicStroke(1.0f));
                        g2.draw(filledPolygon);
                }

                // The label table is sized from 60 grid units on each axis, which equals the
                // component's width and height after truncation. This lets the centred cell sit in
                // the middle of the node. The font size is the fixed HTML size 3.
                float scaleY = (float) this.getHeight() / (float) 60;
                float scaleX = (float) this.getWidth() / (float) 60;
                String w2 = new Integer((int) (60 * scaleX)).toString();
                String h2 = new Integer((int) (60 * scaleY)).toString();
                String w1 = new Integer((int) (2 * scaleX)).toString();
                String h1 = new Integer(3).toString();
                super.setText("<html><table width=" + w2 + " height=" + h2 + "><tr><td><center><font color=black"
                        + " size=" + h1 + ">" + tmp.getShortLabel() + "</font></center></td></tr></table></html>");
                super.setAlignmentX((float) 2.0);
                super.setAlignmentY((float) 2.0);

                int[] xpoints;
                int[] ypoints;
                // Here we draw an attach symbol if the Option has
                // external file(s) associated to it.
                if (tmp.isFileLinked()) {
                        // The mark lives in the bottom-right corner of the grid, x 48 to 57 and y
                        // 41 to 57. The path is never closed, so it is stroked as an open
                        // clip-like line rather than filled.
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
                        // Creating the polygon
                        GeneralPath filledAttach;
                        filledAttach = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xpoints.length);
                        filledAttach.moveTo(xpoints[0], ypoints[0]);
                        for (int index = 1; index < xpoints.length; index++) {
                                filledAttach.lineTo(xpoints[index], ypoints[index]);
                        }
                        g2.setPaint(Color.BLACK);
                        g2.draw(filledAttach);
                }
                // Paints the text label.
                super.paint(g);
        }
}
