/*
 * Draws a red outline over its children: the rectangle passed to setViewPortR, scaled by scale
 * divided by zoomScale. Callers supply the rectangle and both factors through the setters. Each
 * paint of the children recomputes the outline and keeps the last one drawn for getRedRectangle,
 * which returns null before the first paint.
 */
package dorvinix.graph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class OverviewPanel extends JPanel {
    RedPanel r;
    Rectangle viewR;
    Rectangle redRectangle;
    double scale;
    double zoomScale;
    Dimension viewD;

    public OverviewPanel() {
        initComponents();
        r = new RedPanel();
        viewR = new Rectangle(0, 0, 0, 0);
        viewD = new Dimension(0, 0);
        scale = 1.0;

    }

    public double getScale() {
        return scale;
    }

    public void setScale(double s) {
        scale = s;
    }

    public void setViewPortR(Rectangle r) {
        viewR = r;
    }

    public void setZoomScale(double s) {
        zoomScale = s;
    }

    public void setViewD(Dimension d) {
        viewD = d;
    }

    @Override
    public void paintChildren(Graphics g) {

        super.paintChildren(g);
        // Drawn after the children so the red outline stays on top of the panel's content.
        r.update(g);

    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    public Rectangle getRedRectangle() {
        return redRectangle;
    }

    public void setRedRectangle(Rectangle redRectangle) {
        this.redRectangle = redRectangle;
    }

    class RedPanel {

        public void update(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            // zoomScale is 0 until setZoomScale is called. Example: scale 0.25 and zoomScale 2
            // give a factor of 0.125, so a rectangle (800, 400, 1600, 800) becomes (100, 50, 200,
            // 100).
            double cs = scale / zoomScale;
            g2.setColor(Color.RED);
            Rectangle tmp = new Rectangle();
            tmp.setLocation((int) (viewR.x * cs), (int) (viewR.y * cs));
            tmp.setSize((int) (viewR.width * cs), (int) (viewR.height * cs));
            setRedRectangle(tmp);
            g2.draw(tmp);

        }

    }

}
