/*
 * Shows the board in a panel where the user drags pieces to move, the last move slides into place,
 * a wave image from the influence renderer can replace the square colours, and reported search
 * lines are painted through an overlay. The mouse handlers, a WaveThread and a MoveAnimationThread
 * all read and write the same fields. A WaveThread runs only while the field animation refers to
 * it, so setting that field to null or to another thread ends it. computerThinking and
 * computerMoving keep presses from starting a drag.
 */
package think;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Stack;

import p5.BGraphics;
import p5.BImage;
import p5.MPanel;

import think.chess.ChessGame;
import think.chess.Move;
import think.chess.Position;
import think.influence.InfluenceRendererP5;

public class AnimationDisplay extends MPanel implements ChessDisplay, BoardListener {
	int gridSize = 35;
	ChessGame game;
    Piece dragPiece;
    boolean computerMoving, computerThinking, moveForYouWarning;
    Position position;
    Move ply[];
    BImage image;
    InfluenceRendererP5 grid;
    VisualizationOverlay overlay;
    Thread animation;
	int waveDelay= Settings.getInt("waveDelay", 20);
	int gameStatus;
	long lastActionTime = System.currentTimeMillis();
	int reportCounter = 0, renderCount = 0;

    public AnimationDisplay(ChessGame g, int width) {
    	// gridSize is always a multiple of 4, since the renderer takes a quarter of it: width 330
    	// gives 4*(330/32) = 40 and a 320-pixel board.
    	this.gridSize = 4 * (width/32);
    	game = g;
        grid = new InfluenceRendererP5(gridSize/4);
        overlay = new VisualizationOverlay(bg, 8*gridSize, 8*gridSize);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            	noteAction();
            	if (computerThinking || computerMoving)
            		return;
            	int x = e.getX(), y = e.getY();
                // Screen row 0 is the top rank, so the row is flipped: with gridSize 40, a press
                // at (50, 10) gives column 1, row 0 and square 8*7+1 = 57.
                int x0 = x/gridSize, y0 = y/gridSize, startSquare = 8*(7-y0)+x0;
                int piece = position.board[startSquare];
                if (piece == 0)
                    return;
                // The square's corner minus the press point, here (-10, -10), keeps the grab
                // offset while the piece is dragged.
                int dx = x0*gridSize - x, dy = y0*gridSize - y;
                dragPiece = new Piece(piece, startSquare, x0*gridSize, y0*gridSize, dx, dy);
            }
            public void mouseReleased(MouseEvent e) {
            	if (dragPiece == null || computerThinking)
            		return;
            	noteAction();
                // Adding the offset and half a square picks the square under the piece's centre: a
                // release at (95, 10) gives (95-10+20)/40 = 2 and 7-(20/40) = 7.
                int x1 = (e.getX()+dragPiece.dx+gridSize/2)/gridSize;
                int y1 = 7-(e.getY()+dragPiece.dy+gridSize/2)/gridSize;
                int y0 = dragPiece.startSquare/8;
                int x0 = dragPiece.startSquare%8;
                // A drop on the start square finds no legal move, so it only ends the drag.
                Move m = position.findLegalMove(x0, y0, x1, y1);
                if (m != null) {
                	// This ends any WaveThread, and computerThinking then stays set until showImpl
                	// runs with hint false.
                	animation = null;
                	gameStatus = position.getGameStatus();
                    game.makeMove(m, false);
                    computerThinking = true;
                }
                dragPiece = null;
                draw();
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
            	noteAction();
            	if (dragPiece == null || computerThinking)
            		return;
                dragPiece.x = e.getX() + dragPiece.dx;
                dragPiece.y = e.getY() + dragPiece.dy;
                draw();
            }
            public void mouseMoved(MouseEvent e) {
            	noteAction();
            }
        });
        startWaves();
    }
        
    void noteAction() {
    	lastActionTime = System.currentTimeMillis();
    	renderCount = 0;
    }

    void stop() {
    	System.out.println("wave animation stopped.");
    	animation = null;
    }
    
    void startWaves() {
    	animation = new WaveThread(this);
    	animation.start();
    }

        
    public void show(Position pos) {
		noteAction();
		gameStatus = pos.getGameStatus();
        // A position with no last move is shown at once; otherwise the move slides in on another
        // thread, which calls showImpl when it is done.
        if (pos.lastMove == null)
        	showImpl(pos, false);
        else
        	(new MoveAnimationThread(this, pos)).start();
    }
    
    private void showImpl(Position pos, boolean hint) {
    	position = pos;
		grid.scale = 0;
		// Waves restart only when the user is to move, none are running and gameStatus is 0, which
		// InfoPanel shows as a game in play.
		if (hint == false && animation == null
			&& gameStatus == 0)
		{
			startWaves();
        }
		draw();
		computerThinking = hint;
    }
    
	protected synchronized void draw(BGraphics wdc, int w, int h) {
		wdc.clear();
		wdc.noStroke();
		wdc.smooth();
		if (position == null)
			return;
		
		// if there's a board wave going on, draw it.
		final boolean drawGrid = ((animation != null) && (image != null) && grid.scale > 0);
		// The copy takes wdc's pixel count from grid.image, so that image must hold at least as
		// many pixels; it then stands in for the square fills skipped below.
		if (drawGrid) {
			int n = wdc.pixels.length; 
			System.arraycopy(grid.image.pixels, 0, wdc.pixels, 0, n);
		}
		
		for (int i = 0; i < 64; i++) {
			Point p = location(i);
			if (drawGrid == false) {
				// Square 0 gives 0 and the dark colour, square 1 the light one, and i/8 shifts the
				// pattern by one on each row.
				Color c = (((i/8+i)%2)==1) ? BoardColor.whiteSquare : BoardColor.blackSquare;
				wdc.fill(c.getRGB());
				wdc.rect(p.x, p.y, gridSize, gridSize);
			}
			// A dragged piece's start square is left empty and the piece is drawn last, over every
			// other piece, in the move colours.
			if (dragPiece == null || dragPiece.startSquare != i)
				ChessPieceGraphics.drawPiece(wdc, position.board[i], p.x, p.y, gridSize);
		}
		if (dragPiece != null)
			ChessPieceGraphics.drawPiece(wdc, dragPiece.type, dragPiece.x, dragPiece.y, gridSize,
				BoardColor.whiteMove, BoardColor.blackMove);
		
		Toolkit.getDefaultToolkit().sync();
	}

	Point location(int sq) {
		int x = sq%8, y = 7 - sq/8;
        x *= gridSize;
        y *= gridSize;
		return new Point(x,y);
	}
	
	class Piece {
        int type;
        int x, y, dx, dy, startSquare;
        Piece(int type, int startSquare, int x, int y, int dx, int dy) {
        	this.startSquare = startSquare;
        	this.x = x;
        	this.y = y;
        	this.dx = dx;
        	this.dy = dy;
            this.type = type;
        }
    }
	
	static class MoveAnimationThread extends Thread {
		final AnimationDisplay p;
		Position position;
		
		MoveAnimationThread(AnimationDisplay panel, Position pos) {
			p = panel;
			position = pos;
		}
		
		public void run() {
			p.computerMoving = true;
			p.animation = null;
			
			final Move lm = position.lastMove;
			final int x0 = p.gridSize*lm.fromX(), y0 = p.gridSize*(7-lm.fromY());
			final int x1 = p.gridSize*lm.toX(), y1 = p.gridSize*(7-lm.toY());
	        // The moved piece already stands on its target square, so naming that square as
	        // startSquare hides it there and shows only the sliding copy.
	        p.dragPiece = p.new Piece(lm.piece, lm.to, x0, y0, 0, 0);
			// draw multiple times.
			for (double s = 0; s <= 1; s += 0.05) {
				double s1 = (1-s);
		        p.dragPiece.x = (int)(s*x1 + s1*x0);
		        p.dragPiece.y = (int)(s*y1 + s1*y0);
		        p.draw();
				try {
					Thread.sleep(25);
				} catch (Exception e) {}
			}
			p.dragPiece = null;
			Position pos = position;
			// After an odd number of plies, hint is true and input stays blocked. A board that New
			// Game gave another position meanwhile keeps that one.
			if (p.position == pos)
				p.showImpl(pos, (pos.numPlies % 2) == 1);

			p.computerMoving = false;
		}			
	}
	
	static class WaveThread extends Thread {
		final AnimationDisplay panel;
		
		WaveThread(AnimationDisplay p) {
			this.panel = p;
		}
		
		public void run() {
			final AnimationDisplay p = this.panel;
			System.out.println("wave animation started.");
			double i = 100;
			p.grid.scale = 0;
			while (p.animation == this) {
				try { Thread.sleep(p.waveDelay); } catch (Exception e) {};
				i += 0.05;
				p.grid.setPosition(p.position);
				p.image = p.grid.render(i);
	    		p.draw();
			}
			System.out.println("wave animation completed.");
		}
	}
	
	static final int MAX_REFRESH = 500, MAX_RENDER = 10;
	
	public void report(Position[] pos, int value) {
		// Nothing is drawn while a move slides in; otherwise only every 500th call gets past, and
		// it resets the counter.
		if (computerMoving || ++reportCounter < MAX_REFRESH)
			return;
		else
			reportCounter = 0;
		if (renderCount == 0)
			bg.beginFrame();
		Stack fullTrans = new Stack();
		for (int i = 0; i < pos.length; i++) {
			if (pos[i] == null)
				break;
			fullTrans.push(pos[i]);
		}
		if (overlay != null) {
			synchronized(this) {
				overlay.setGraphics(bg);
				overlay.draw(fullTrans, value);			
			}
		}
		renderCount++;
		// After ten drawn reports the frame is closed and the panel repainted.
		if (renderCount == MAX_RENDER) {
			renderCount = 0;
			bg.endFrame();
			repaint();
		}
	}
}
