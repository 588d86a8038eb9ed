/*
 * Stand-in for the p5 graphics library, which no registry serves: a small replacement written
 * from its callers in this project, drawing through Java2D.
 */
package p5;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.Vector;

/**
 * A drawable image. Shapes drawn here land in the same pixels array that callers may also write
 * directly.
 */
public class BGraphics extends BImage {
    Graphics2D g;
    Color background = Color.white, fillColor = Color.white, strokeColor = Color.black;
    boolean filling = true, stroking = true;
    int segments = 20;
    Vector vertices = new Vector();

    public BGraphics(int w, int h) {
        super(w, h);
        g = image.createGraphics();
    }

    /**
     * Fills the whole image with the background colour.
     */
    public void clear() {
        g.setColor(background);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public void smooth() {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    public void noStroke() {
        stroking = false;
    }

    public void setStroke(boolean b) {
        stroking = b;
    }

    public void stroke(int r, int gr, int b, int alpha) {
        strokeColor = new Color(r, gr, b, alpha);
        stroking = true;
    }

    public void noFill() {
        filling = false;
    }

    public void fill(int argb) {
        fillColor = new Color(argb, true);
        filling = true;
    }

    public void rect(int x, int y, int w, int h) {
        draw(new Rectangle(x, y, w, h));
    }

    public void ellipse(int x, int y, int w, int h) {
        draw(new Ellipse2D.Float(x, y, w, h));
    }

    public void fillPolygon(Polygon p) {
        g.setColor(fillColor);
        g.fill(p);
    }

    /**
     * Each curve span is drawn as n straight pieces, at least one.
     */
    public void curveSegments(int n) {
        segments = Math.max(1, n);
    }

    /**
     * The only kind drawn is an open line through the vertices that follow.
     */
    public void beginShape(int kind) {
        vertices = new Vector();
    }

    public void curveVertex(float x, float y) {
        vertices.addElement(new float[] { x, y });
    }

    /**
     * A Catmull-Rom spline through the vertices. The first and the last only steer the ends.
     */
    public void endShape() {
        Path2D.Float path = new Path2D.Float();
        for (int i = 1; i + 2 < vertices.size(); i++) {
            float[] p0 = (float[]) vertices.elementAt(i - 1), p1 = (float[]) vertices.elementAt(i);
            float[] p2 = (float[]) vertices.elementAt(i + 1), p3 = (float[]) vertices.elementAt(i + 2);
            // the same span as a Bezier curve from p1 to p2
            bezier(path, p1[0], p1[1], p1[0] + (p2[0] - p0[0]) / 6, p1[1] + (p2[1] - p0[1]) / 6,
                   p2[0] - (p3[0] - p1[0]) / 6, p2[1] - (p3[1] - p1[1]) / 6, p2[0], p2[1]);
        }
        if (path.getCurrentPoint() != null)
            draw(path);
    }

    /**
     * A curve from the first point to the last, bent towards the two control points between.
     */
    public void curve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        Path2D.Float path = new Path2D.Float();
        bezier(path, x1, y1, x2, y2, x3, y3, x4, y4);
        draw(path);
    }

    /**
     * Drawing goes straight into the pixels, so a frame needs no setup and no flush, and nothing
     * drawn before it is cleared.
     */
    public void beginFrame() {
    }

    public void endFrame() {
    }

    void bezier(Path2D.Float path, float x1, float y1, float x2, float y2,
                float x3, float y3, float x4, float y4) {
        if (path.getCurrentPoint() == null)
            path.moveTo(x1, y1);
        for (int i = 1; i <= segments; i++) {
            float t = (float) i / segments, u = 1 - t;
            path.lineTo(u*u*u*x1 + 3*u*u*t*x2 + 3*u*t*t*x3 + t*t*t*x4,
                        u*u*u*y1 + 3*u*u*t*y2 + 3*u*t*t*y3 + t*t*t*y4);
        }
    }

    void draw(Shape s) {
        if (filling) {
            g.setColor(fillColor);
            g.fill(s);
        }
        if (stroking) {
            g.setColor(strokeColor);
            g.draw(s);
        }
    }
}
