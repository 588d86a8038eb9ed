/*
 * Runs the same human-against-search chess game as an applet, where the browser's lifecycle calls
 * drive it instead of a window and an idle watcher. init hands the applet to Settings and builds
 * the fixed layout. start begins a new game, and stop ends any search and halts the board. A human
 * move through makeMove starts an AIThread. That thread's deepening search reports back through
 * makeMove after a think time read from Settings.
 */
package think;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Label;

import think.chess.AI;
import think.chess.ChessGame;
import think.chess.Move;
import think.chess.Position;
import think.chess.StopCalculationException;

public class ThinkingMachine4Applet extends Applet 
			      implements ChessGame, BoardListener
{
    //---- Components ----------------------------------------
    
    AnimationDisplay board;
    InfoPanel infoPanel;

    //---- Game state ----------------------------------------

    private Position position;

    AIThread aiThread;

    //---- State ---------------------------------------------

    static final int COMPUTER_THINKING = 0;
    static final int HUMAN_THINKING    = 1;
    static final int HUMAN_WARNING     = 2;
    static final int GAME_OVER         = 3;

    int state = HUMAN_THINKING;

    long lastUpdate;

    /**
     * Every state change goes through here, so the warning display and lastUpdate are set
     * together.
     */
    void noteState(int theNewState) {
	state = theNewState;
	infoPanel.setMoveWarning(state == HUMAN_WARNING);
	lastUpdate = System.currentTimeMillis();
    }

    //---- Interface -----------------------------------------

    void updateDisplay() {
        board.show(position);
        infoPanel.show(position);
    }

    public Position getPosition() {
        return position;
    }
    /**
     * An illegal move is printed and dropped, and the position stays unchanged. Returns whether
     * the move was made.
     */
    synchronized boolean execute(Move m) {
        if(!position.isLegal(m)) {
            System.out.println("Illegal move attempted: " + m);
            return false;
        }
        position.makeMove(m);
        return true;
    }

    //---- ChessGame methods ---------------------------------

    /**
     * Called when a move is made. The move is executed here; if the
     * computer made it, the human is to move next, otherwise the
     * machine starts thinking. A dropped illegal move changes nothing.
     */
    public void makeMove(Move m, boolean computerMadeMove) {
        if(!execute(m))
            return;

        // a game status of 0 means the game is still running
        boolean gameOver = position.getGameStatus() != 0;
        if(gameOver) {
            noteState(GAME_OVER);
        }

        // After the computer's move the whole board is redrawn; after a human move only the info
        // panel is refreshed before the search starts.
        if(computerMadeMove) {
            // A finished game keeps GAME_OVER.
            if(!gameOver) {
		noteState(HUMAN_THINKING);
            }
            updateDisplay();
        }
        else {
            infoPanel.show(position);
            startThinking();
        }
    }

    //---- Game flow -----------------------------------------

    void startThinking() {
        // No search starts once the game has ended; each move gets a fresh AIThread and AI.
        if(position.getGameStatus() == 0) {
	    noteState(COMPUTER_THINKING);
            aiThread = new AIThread(this);
            aiThread.start();
        }
    }

    void killAI() {
        if(aiThread != null) {
            // run returns without moving if the search ends with StopCalculationException.
            aiThread.ai.stop();
        }
    }

    /**
     * The board is not shown again: that would slide the last move once more and restart the
     * waves that stop() ends.
     */
    public synchronized void stopGame() {
	killAI();
        noteState(GAME_OVER);
    }

    public synchronized void startNewGame() {
        // Any running search is told to stop before the position is replaced.
        killAI();
        noteState(HUMAN_THINKING);
        position = new Position();
        updateDisplay();
    }

    public void showMessage(String message) {
        System.out.println("MESSAGE: " + message);
    }

    //---- Construction --------------------------------------

    public void start() {
	startNewGame();
    }

    public void stop() {
	stopGame();
	// The board is halted only after the game state is marked over.
	board.stop();
    }

    public void init() {

	// Set before the Settings.getString calls below.
	Settings.applet = this;

	// Fixed layout with no layout manager; the info panel is 900 - 60 - 480 - 20 = 340 pixels
	// wide.
	final int width       = 900;
	final int boardSize   = 480;

	setLayout(null);
	setBackground(BoardColor.tableColor);
	board = new AnimationDisplay(this, boardSize);
	add(board);
	final int boardX = 60;
	final int boardY = 60;
	board.setBounds(boardX, 
			boardY, 
			boardSize, 
			boardSize);
        

        Label blackLabel = 
            new Label(Settings.getString("blackLabel"), Label.CENTER);
        add(blackLabel);
        blackLabel.setBackground(getBackground());
        blackLabel.setForeground(Color.black);
	blackLabel.setFont(Settings.boldFont);
	blackLabel.setBounds(boardX,
			     boardY - 30,
			     boardSize,
			     30);
        Label whiteLabel =
            new Label(Settings.getString("whiteLabel"), Label.CENTER);
        add(whiteLabel);
        whiteLabel.setBackground(getBackground());
        whiteLabel.setForeground(Color.white);
	whiteLabel.setFont(Settings.boldFont);
	whiteLabel.setBounds(boardX,
			     boardY + boardSize,
			     boardSize,
			     30);

	infoPanel = new InfoPanel();
	add(infoPanel);
	infoPanel.setBounds(boardX + boardSize + 20,
			    boardY,
			    width - boardX - boardSize - 20,
			    boardSize);
        
	Runnable newGame = new Runnable() { public void run() { startNewGame(); } };
	Component newGameButton = 
	    new SimpleButton(BoardColor.blackSquare, Color.gray, "New Game", newGame);
	infoPanel.add(newGameButton);
	newGameButton.setBounds(4, boardSize - 20, 80, 20);
    }

    /**
     * Paints straight over without the background clear the default update does first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    //---- Implementation of BoardListener -------------------

    public void report(Position[] tree, int value) {
        board.report(tree, value);
    }

    //---- Helper classes ------------------------------------

    static class AIThread extends Thread {
	AI ai;
        final ThinkingMachine4Applet applet;

        AIThread(ThinkingMachine4Applet theApplet) {
            applet = theApplet;
            ai = new AI();
            setPriority(MIN_PRIORITY);
        }

        public void run() {
            long start = System.currentTimeMillis();
            long tossedOutTime = 0;
	    int depth = 0;
	    Move bestMove = null;
	    // Seconds from Settings under thinkTime, with 10 passed as the default, times 1000; 10
	    // gives 10000 ms.
	    int thinkTime = 1000 * Settings.getInt("thinkTime", 10);
            try {
                for(;;) {
                    // Each pass searches one ply deeper, and only a finished pass replaces
                    // bestMove; the clock is checked after each pass.
                    bestMove = ai.calculateMove(applet, applet.position, ++depth);
                    long time = System.currentTimeMillis();
                    if(time - start < thinkTime) {
                        continue;
                    }
                    applet.makeMove(bestMove, true);
                    return;
                }
            }
            catch(StopCalculationException ex) {
                return;
            }
        }
    }
}
