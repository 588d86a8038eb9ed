/*
 * Double-buffers an AWT panel: subclasses draw into an offscreen image through drawOffscreen, and
 * paint copies that image to the screen in one step. fullRedraw must be called to refresh the
 * image, and setBounds rebuilds the buffer when the size changes before redrawing. The buffer can
 * only be made once the panel is displayable and has a non-zero size, so until then fullRedraw
 * does nothing and paint draws nothing.
 */
package think;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public abstract class NoFlickerPanel extends Panel {
    protected Graphics bufferGraphics;
    protected Image bufferImage;
    protected boolean autoErase = true;
    
    protected abstract void drawOffscreen(Graphics g, int w, int h);
        
    public synchronized void fullRedraw() {
        Dimension d = getSize();
        int w = d.width;
        int h = d.height;
        makeBufferIfNeeded();
        if (bufferGraphics == null)
            return;
        if (autoErase) {
            bufferGraphics.setColor(getBackground());
            bufferGraphics.fillRect(0, 0, w, h);
        }
        bufferGraphics.setColor(getForeground());
        bufferGraphics.setFont(getFont());
        drawOffscreen(bufferGraphics, w, h);
        repaint();
    }

    public void setAutoErase(boolean b) {
        autoErase = b;
    }

    /**
     * Calls paint directly, without AWT's default clearing of the background, which would show as
     * flicker between frames.
     */
    public void update(Graphics g) {
        paint(g);
    }
    
    public synchronized void paint(Graphics g) {
        makeBufferIfNeeded();
        if (bufferImage != null)
            g.drawImage(bufferImage, 0, 0, null);
    }
    
    public synchronized void setBounds(int x, int y, int w, int h) {
        Dimension d = getSize();
        super.setBounds(x,y,w,h);
        if (w != d.width
            || h != d.height
            || bufferGraphics == null)
            makeNewBuffer(w, h);
        fullRedraw();
    }
        
    private void makeBufferIfNeeded() {
        Dimension d = getSize();
        int w = d.width;
        int h = d.height;
        if (w <= 0 || h <= 0)
            return;
        if (bufferGraphics == null)
            makeNewBuffer(w, h);
    }

    private void makeNewBuffer(int w, int h) {
        if (w == 0 || h == 0)
            return;
        // The old Graphics is released before a new image replaces it.
        if (bufferGraphics != null)
            bufferGraphics.dispose();
        bufferImage = createImage(w, h);
        if (bufferImage != null) {
        	bufferGraphics = bufferImage.getGraphics();
        }
    }
}
