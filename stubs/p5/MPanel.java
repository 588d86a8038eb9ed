/*
 * Stand-in for the p5 graphics library, which no registry serves: a small replacement written
 * from its callers in this project, drawing through Java2D.
 */
package p5;

import java.awt.Graphics;
import java.awt.Panel;

/**
 * A panel drawn off screen into bg, which has the panel's size, and shown from there.
 */
public abstract class MPanel extends Panel {
    protected BGraphics bg;

    protected abstract void draw(BGraphics g, int w, int h);

    /**
     * Redraws the whole panel into bg, starting from its background colour, then repaints.
     */
    public synchronized void draw() {
        if (bg == null)
            return;
        bg.background = getBackground();
        bg.clear();
        draw(bg, getWidth(), getHeight());
        repaint();
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        bg = new BGraphics(w, h);
        draw();
    }

    /**
     * Waits for a drawing under way, so only whole frames are shown.
     */
    public synchronized void paint(Graphics g) {
        if (bg != null)
            g.drawImage(bg.image, 0, 0, null);
    }

    /**
     * Paints without clearing first, since bg covers the whole panel.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
