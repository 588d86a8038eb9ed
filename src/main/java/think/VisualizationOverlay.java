/*
 * Draws the search's current line of positions as translucent curved strokes scaled around the
 * centre of a w by h area. draw takes the stack of positions and works only on every second call.
 * It colours each stroke from the search value and the entry's index, and merges later moves that
 * start where an earlier one ended into one curve. Gaussian jitter of about ribbonWidth pixels is
 * added to curve points, so repeated strokes spread like ribbons.
 */
package think;

import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import p5.BGraphics;

import think.chess.Move;
import think.chess.Position;

public class VisualizationOverlay {

    //---- Main ----------------------------------------------
    
    static double scale = 1.5;
    static int ribbonWidth = 3;

    int w;
    int h;
    static Random random = new Random();
    int frameCount = 0;
    int m = 0;
    BGraphics g;
    int alpha = 50;

    public VisualizationOverlay(BGraphics g, int w, int h) { 
        this.w = w;
        this.h = h;
        this.g = g;
    }

    public void setGraphics(BGraphics g) {
        this.g = g;
    }

    public void draw(Stack ts, int value) {
        // frameCount starts at 0, so the first call returns, the second draws and resets, and so
        // on.
        if(++frameCount < 2) {
            return;
        }
        
        frameCount = 0;
        random = new Random();
        final int tsSize = ts.size();
        Position[] tsa = new Position[tsSize];
        // Copied to an array so that merged entries can be nulled without touching the stack.
        ts.copyInto(tsa);
        g.setStroke(true);
        g.noFill();
        // Clamped to 0..255. For example, value 10 gives 108, and value 64 or more gives 0.
        int c1 = 128 - 2 * value;
        
        if(c1 < 0) c1 = 0;
        if(c1 > 255) c1 = 255;
        for(int i = 0; i < tsSize; i++) {
            if(tsa[i] == null) continue;
            // The flip to 255 - c1 is kept, so it carries into later entries. With c1 108, index 0
            // strokes (255,128,108), index 1 flips to 147 and strokes (128,147,128), and index 2
            // strokes (255,147,128).
            if(i % 2 == 1) {
                c1 = 255 - c1;
                if(c1 < 128) {
                    g.stroke(c1, 128, 128, alpha);	
                }
                else {
                    g.stroke(128, c1, 128, alpha);
                }
            }
            else {
                if(c1 < 128) {
                    g.stroke(255, 128, c1, alpha);
                }
                else {
                    g.stroke(255, c1, 128, alpha);
                }
            }
            Vector v = new Vector();
            v.addElement(tsa[i]);
            Position p = tsa[i];
            // Collects later positions whose move starts on the square where this one's move
            // ended, nulling them so they are not drawn again. p never advances, so only moves out
            // of that one square join. A later move ending on the same square stops the scan.
            for(int j = i + 1; j < tsSize; j++) {
                if(tsa[j] == null) continue;
                if(tsa[j].lastMove.from == p.lastMove.to) {
                    v.addElement(tsa[j]);
                    tsa[j] = null;
                }
                else if(tsa[j].lastMove.to == p.lastMove.to) {
                    break;
                }
            }
            draw(v, g, w, h, value);
        }
	g.setStroke(false);
    }

    /**
     * A lone move gets a single bent curve. Longer chains become one spline through each move's
     * jittered start square, ending at the last move's target without jitter.
     */
    static void draw(Vector v, BGraphics g, int w, int h, int value) {
        int size = v.size();
        if(size == 1) {
            draw(g, w, h, (Position)v.elementAt(0), value);
            return;
        }
        float[] x = new float[size + 1];
        float[] y = new float[size + 1];
        Move m = null;
        for(int i = 0; i < size; i++) {
            m = ((Position)v.elementAt(i)).lastMove;
            x[i] = (int)(w/2 * (scale(m.fromX()) * scale + 1) + rnd(ribbonWidth));
            // Rank is negated so that higher ranks sit higher on screen.
            y[i] = (int)(h/2 * (-scale(m.fromY()) * scale + 1) + rnd(ribbonWidth));
        }
        x[size] = (int)(w/2 * (scale(m.toX()) * scale + 1));
        y[size] = (int)(h/2 * (-scale(m.toY()) * scale + 1));
        drawCurve(g, x, y);
    }

    static void draw(BGraphics g, int w, int h, Position pos, int value) {
	final Move lm = pos.lastMove;
	drawCurve(g, w, h, scale(lm.fromX()), -scale(lm.fromY()), scale(lm.toX()), -scale(lm.toY()));
    }

    static float scale(double a) {
        // Maps squares 0..7 to -0.595..0.595; times scale 1.5 plus 1, that is 0.1075..1.8925 of
        // half the width.
        return (float)((a - 3.5) * .17);
    }

    static void drawCurve(BGraphics g, float[] xp, float[] yp) {
        float D = 0;
        int n = xp.length;
        for(int i = 1; i < n; i++) {
            D += Math.max(Math.abs(xp[i] - xp[i-1]), Math.abs(yp[i] - yp[i-1]));
        }
        // Segment count is the summed largest axis step over 20, capped at 20; a path 200 pixels
        // long gets 10.
        g.curveSegments((int)Math.min(20, D / 20));

        g.beginShape(33);
        // The first and last points are added twice so the curve runs through them, since a
        // curveVertex shape uses its end vertices only to guide the curve.
        g.curveVertex(xp[0], yp[0]);
        for(int i = 0; i < n; i++) {
            g.curveVertex(xp[i], yp[i]);
        }
	int last = n - 1;
        g.curveVertex(xp[last], yp[last]);
        g.endShape();
    }

    static void drawCurve(BGraphics g, int w, int h, double ax, double ay, double bx, double by) {
	// The curve runs from the target square to the jittered start square. Its inner control points
	// sit at the thirds, pushed sideways by a tenth of the move vector. From (0,0) to (300,0) they
	// are (100,30) and (200,30) before jitter, with 300/20 = 15 segments.
	int x1 = (int)(w/2 * (scale * bx + 1));
	int y1 = (int)(h/2 * (scale * by + 1));
        int x2 = (int)(w/2 * (scale * ax + 1)) + rnd(ribbonWidth);
	int y2 = (int)(h/2 * (scale * ay + 1)) + rnd(ribbonWidth);
	
	final int dx = x2 - x1;
	final int dy = y2 - y1;

        final int x3 = (2 * x1 + x2) / 3 - dy / 10 + rnd(ribbonWidth);
	final int y3 = (2 * y1 + y2) / 3 + dx / 10 + rnd(ribbonWidth);
        final int x4 = (x1 + 2 * x2) / 3 - dy / 10;
	final int y4 = (y1 + 2 * y2) / 3 + dx / 10;

	g.curveSegments(Math.min(20, Math.max(Math.abs(x1 - x2), Math.abs(y1 - y2)) / 20));
	g.curve(x1, y1, x3, y3, x4, y4, x2, y2);
    }

    static int rnd(int scale) {
        // Normally distributed offset with standard deviation scale, truncated toward zero.
        return (int)(scale * random.nextGaussian());
    }
}
