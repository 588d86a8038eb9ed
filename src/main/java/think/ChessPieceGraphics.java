/*
 * Draws chess pieces as simple filled shapes centred in a square of the given size. The sign of
 * the type chooses the light or dark colour, and its absolute value 1 to 6 picks pawn, knight,
 * bishop, rook, queen or king. Every size is scaled from a 35-pixel square by boxSize/35 and
 * shrunk by pieceScale.
 */
package think;

import java.awt.Color;
import java.awt.Polygon;

import p5.BGraphics;

public class ChessPieceGraphics {
    static double pieceScale = 0.75;

    public static void drawPiece(BGraphics g, int type, int x0, int y0, int gridSize, Color light, Color dark) {
        // Type 0 is an empty square and draws nothing; magnitudes above 6 set the fill colour but
        // draw no shape.
        if (type == 0)
            return;
        g.fill(((type > 0) ? light : dark).getRGB());
        int x = x0 + gridSize/2;
        int y = y0 + gridSize/2;
        int absType = (type>0) ? type : -type;
        switch (absType) {
        case 1:
            drawPawn(g, x, y, gridSize);
            break;
        case 2:
            drawKnight(g, x, y, gridSize);
            break;
        case 3:
            drawBishop(g, x, y, gridSize);
            break;
        case 4:
            drawRook(g, x, y, gridSize);
            break;
        case 5:
            drawQueen(g, x, y, gridSize);
            break;
        case 6:
            drawKing(g, x, y, gridSize);
            break;
        }
    }
    public static void drawPiece(BGraphics g, int type, int x0, int y0, int boxSize) {
        drawPiece(g, type, x0, y0, boxSize, BoardColor.whitePiece, BoardColor.blackPiece);
    }

    static void drawPawn(BGraphics g, int x, int y, int boxSize) {
        // With boxSize 35, r = (int)(0.75*4) = 3, which gives a circle 7 pixels across.
        int r = (int)(pieceScale*4*boxSize/35);
        g.ellipse(x-r, y-r, 2*r+1, 2*r+1);
    }

    static void drawRook(BGraphics g, int x, int y, int boxSize) {
        int r = (int)(pieceScale*7*boxSize/35);
        g.rect(x-r, y-r, 2*r+1, 2*r+1);
    }

    static void drawKing(BGraphics g, int x, int y, int boxSize) {
        int r1 = (int)(pieceScale*3*boxSize/35);
        int r2 = (int)(pieceScale*8*boxSize/35);
        // Two crossing bars, a tall one and a wide one, form a plus sign.
        g.rect(x-r1, y-r2, 2*r1, 2*r2);
        g.rect(x-r2, y-r1, 2*r2, 2*r1);
    }

    static void drawBishop(BGraphics g, int x, int y, int boxSize) {
        Polygon p = new Polygon();
        int r1 = (int)(pieceScale*7*boxSize/35);
        p.addPoint(x-r1, y+r1);
        p.addPoint(x+r1, y+r1);
        p.addPoint(x, y-r1);
        g.fillPolygon(p);
    }

    static void drawQueen(BGraphics g, int x, int y, int boxSize) {
        int r1 = (int)(pieceScale*5*boxSize/35);
        int r2 = (int)(pieceScale*10*boxSize/35);
        // Four kites, each turned 45 degrees further, with points alternating between the long
        // radius r2 and the short r1, together make an eight-pointed star.
        for (int c = 0; c < 4; c++) {
            Polygon p = new Polygon();
            for (int k = 0; k < 4; k++) {
                int r = (k%2 == 0) ? r2 : r1;
                double a = (k*Math.PI)/2 + c*(Math.PI*0.25);
                p.addPoint(x+(int)(r*Math.cos(a)), y+(int)(r*Math.sin(a)));
            }
            g.fillPolygon(p);
        }
    }

    static void drawKnight(BGraphics g, int x, int y, int boxSize) {
        int r = (int)(pieceScale*13*boxSize/35);
        Polygon p = new Polygon();
        int cx = x-(int)(pieceScale*18*boxSize/35) + r;
        int cy = y-(int)(pieceScale*6*boxSize/35) + r;
        p.addPoint(cx, cy);
        int nPoints = 16;
        for (int k = 0; k <= nPoints; k++) {
            // Angles run from 1.5 pi to 2 pi, and with y pointing down this is a quarter disc
            // above and to the right of (cx, cy), closed through the centre point added first.
            double a = ((k*Math.PI)*0.5)/nPoints + Math.PI*1.5;
            p.addPoint((int)(cx+r*Math.cos(a)), (int)(cy+r*Math.sin(a)));
        }
        g.fillPolygon(p);
        // The second fill, shifted one pixel right, thickens the shape.
        for (int k = 0; k < p.npoints; k++)
            p.xpoints[k]++;
        g.fillPolygon(p);
    }
}
