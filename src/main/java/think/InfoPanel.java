/*
 * Shows the title, whose turn it is or how the game ended, an optional warning and the captured
 * pieces beside the board. show copies the turn and game status from each position, keeps the
 * position, and passes the captured piece to a TakenPieceDisplay, which it empties when a position
 * has no last move. paint then draws only from those stored fields.
 */
package think;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

import think.chess.Position;

public class InfoPanel extends Panel implements ChessDisplay {
    String title = "Thinking Machine 4";
    int turn = 1;
    Position position;
	int gameStatus;
	boolean moveWarning = true;
	TakenPieceDisplay taken;
	
    public InfoPanel() {
        setForeground(BoardColor.textColor);
        setBackground(BoardColor.tableColor);
        setLayout(null);
        taken = new TakenPieceDisplay();
        add(taken);
        taken.setBackground(BoardColor.tableColor);
    }

    public void show(Position pos) {
        turn = pos.isWhiteTurn ? 1 : -1;
		gameStatus = pos.getGameStatus();
		position = pos;
		if (pos.lastMove == null)
			taken.clear();
		else
			taken.noteCapture(pos.lastMove.targetPiece);
        repaint();
    }
    
    void setMoveWarning(boolean b) {
    	if (b != moveWarning) {
	    	moveWarning = b;
	    	repaint();
    	}
    }
    
    public void setBounds(int x, int y, int w, int h) {
    	super.setBounds(x, y, w, h);
    	// Keeps the capture strip 200 pixels tall and centred vertically in the panel.
    	taken.setBounds(0, h/2 - 100, w, 200);
    }
    
    public void paint(Graphics g) {
        Dimension size = getSize();
        int w = size.width;
        int h = size.height;
        int x = 4, y = 3;
        g.setFont(Settings.titleFont);
        g.drawString(title, x, y+10);

        String sMsg = null;
        g.setColor(BoardColor.textColor);
		// Status 0 means play goes on and the text follows the side to move; 1 and 3 are white and
		// black wins, and any other value is shown as a draw.
		if (gameStatus == 0) {
			g.setFont(Settings.plainFont);
			sMsg = (turn == -1)
				? Settings.getString("computerPlayingMessage")
			 	: Settings.getString("yourTurnMessage");
		} else {
			g.setFont(Settings.boldFont);
			switch (gameStatus) {
			case 1:
				sMsg = Settings.getString("whiteWonMessage");
				g.setColor(BoardColor.whiteMove);
				break;
			case 3:
				sMsg = Settings.getString("blackWonMessage");
				g.setColor(BoardColor.blackMove.brighter().brighter());
				break;
			default:
				sMsg = Settings.getString("drawMessage");
				g.setColor(new Color(220, 220, 255));
				break;
			}
		}
        g.drawString(sMsg, x, 35);
        g.setFont(Settings.plainFont);
        if (gameStatus != 0)
        	g.drawString("Click \"New Game\", below, to play again.", x, 50);
        // A winner recorded in the position takes the warning's place on screen.
        if (position != null && position.winner != 0) {
        	boolean white = position.winner == 1;
            g.setColor(white ? BoardColor.whiteMove : BoardColor.blackMove);
    		g.setFont(Settings.boldFont);
            g.drawString(Settings.getString(
            	white ? "whiteWonMessage" : "blackWonMessage"), x, 86);
        } else if (moveWarning) {
           	g.setColor(BoardColor.blackMove.brighter().brighter());
    		g.setFont(Settings.plainFont);
            g.drawString(Settings.getString("moveWarnMessage"), x, 60);
        }
        
        int cellSize = 60;
        x = x-25;
        y = 305 - (cellSize/2);
    }
}
