/*
 * Keeps the captured pieces of each colour in order and draws them in rows, white pieces upward
 * from the middle and black pieces downward.
 */
package think;

import java.util.Vector;

import p5.BGraphics;
import p5.MPanel;

class TakenPieceDisplay extends MPanel {
	Vector blackPieces = new Vector(), whitePieces = new Vector();
	
	void clear() {
		blackPieces = new Vector();
		whitePieces = new Vector();
		draw();
	}
	
	void noteCapture(int targetPiece) {
		// A move that captured nothing reports 0 and leaves both lists unchanged.
		if (targetPiece == 0)
			return;
		if (targetPiece < 0)
			blackPieces.addElement(new Integer(targetPiece));
		else
			whitePieces.addElement(new Integer(targetPiece));
		draw();
	}
			
	protected void draw(BGraphics g, int w, int h) {
		g.smooth();
		g.noStroke();
		int cellSize = 60, xx = 4-cellSize/3, yy =  h/2 - 17;
		// Pieces sit half a 60-pixel cell apart, so they overlap; the first centre is at x =
		// -16+30 = 14, and after the eighth piece a new row starts half a cell further out.
		int xOffs = cellSize/2, x = xx, y = yy-xOffs;
		for (int i = 0; i < whitePieces.size(); i++) {
			int type = ((Integer)whitePieces.elementAt(i)).intValue();
        	ChessPieceGraphics.drawPiece(g, type, x, y, cellSize);
        	x += xOffs;
        	if (i == 7) {
        		x = xx;
        		y -= xOffs;
        	}
		}
		
		x = xx;
		y = yy;
		for (int i = 0; i < blackPieces.size(); i++) {
			int type = ((Integer)blackPieces.elementAt(i)).intValue();
        	ChessPieceGraphics.drawPiece(g, type, x, y, cellSize);
        	x += xOffs;
        	if (i == 7) {
        		x = xx;
        		y += xOffs;
        	}
		}
	}
}
