/*
 * Runs a chess game in a desktop window where a human plays against a search thread, and keeps it
 * moving when nobody acts. A human move comes in through makeMove with computerMadeMove false,
 * which plays it and starts an AIThread. That thread deepens its search until thinkTime has
 * passed, then returns its best move through makeMove with true. A daemon AutoMoveThread checks
 * state and lastUpdate every five seconds; it warns an idle human, plays a random move for them,
 * or restarts a finished game. noteState always sets those two fields together, and the
 * game-changing methods lock the frame, as the auto-move thread does around its random move.
 */
package think;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import think.chess.AI;
import think.chess.ChessGame;
import think.chess.Move;
import think.chess.Position;
import think.chess.StopCalculationException;

public class ThinkingMachine4 extends Frame
			      implements ChessGame, BoardListener
{
    //---- Components ----------------------------------------
    
    AnimationDisplay board;
    InfoPanel infoPanel;

    //---- Game state ----------------------------------------

    private Position position;

    AIThread aiThread;
    /**
     * Milliseconds of search before the machine must play; the check runs only after a whole depth
     * finishes, so a move can take longer than this.
     */
    int thinkTime = 10000;

    //---- State ---------------------------------------------

    static final int COMPUTER_THINKING = 0;
    static final int HUMAN_THINKING    = 1;
    static final int HUMAN_WARNING     = 2;
    static final int GAME_OVER         = 3;

    /**
     * Read without a lock by AutoMoveThread, which acts on it together with lastUpdate.
     */
    int state = HUMAN_THINKING;

    long lastUpdate;

    /**
     * Every state change goes through here, so the warning display and the idle timer restart with
     * it; the auto-move thread measures idle time from lastUpdate.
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
     * @param m the move to make
     * @param computerMadeMove true if the computer made the move
     */
    public synchronized void makeMove(Move m, boolean computerMadeMove) {
        if(!execute(m))
            return;

        // a game status of 0 means the game is still running
        boolean gameOver = position.getGameStatus() != 0;
        if(gameOver) {
            noteState(GAME_OVER);
        }

        // After the computer's move the whole board is redrawn; after a human move only the info
        // panel is refreshed before the search begins.
        if(computerMadeMove) {
            // A finished game keeps GAME_OVER instead of going back to HUMAN_THINKING.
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
        // No search starts once the game has ended; each move gets a fresh AIThread with its own
        // AI.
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

    public synchronized void stopGame() {
	killAI();
        noteState(GAME_OVER);
        updateDisplay();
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

    public ThinkingMachine4() {
	super("Thinking Machine 4");

	// The layout is fixed, with no layout manager: board at (60,60) and colour labels 30 pixels
	// above and below it. The info panel fills the space to the right, 1000 - 60 - 480 - 20 = 440
	// pixels wide.
	final int width       = 1000;
	final int height      =  700;
	final int boardSize   =  480;

	setBounds(0, 0, width, height);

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
        
	// The button takes the same path as the automatic restart after a finished game.
	Runnable newGame = new Runnable() { public void run() { startNewGame(); } };
	Component newGameButton = 
	    new SimpleButton(BoardColor.blackSquare, Color.gray, "New Game", newGame);
	infoPanel.add(newGameButton);
	newGameButton.setBounds(4, boardSize - 20, 80, 20);

	addWindowListener(
	    new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });

        setVisible(true);
	requestFocus();

	// The watcher starts before the first game, so idle timing begins with the noteState call
	// inside startNewGame.
	new AutoMoveThread(this).start();

        startNewGame();
    }

    /**
     * Paints straight over the frame without the background clear the default update does first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    //---- main ----------------------------------------------

    public static void main(String[] args) {
	new ThinkingMachine4();
    }

    //---- Implementation of BoardListener -------------------

    public void report(Position[] tree, int value) {
        // Search progress from the AI goes on to the board for display.
        board.report(tree, value);
    }

    //---- Helper classes ------------------------------------

    static class AIThread extends Thread {
	AI ai;
        final ThinkingMachine4 machine;

        AIThread(ThinkingMachine4 theMachine) {
            machine = theMachine;
            ai = new AI();
            setPriority(MIN_PRIORITY);
        }

        public void run() {
            long start = System.currentTimeMillis();
            long tossedOutTime = 0;
	    int depth = 0;
	    Move bestMove = null;
            try {
                for(;;) {
                    // Each pass searches one ply deeper than the last, and only a finished pass
                    // replaces bestMove. With thinkTime 10000, a pass ending at 9 s is followed by
                    // another full pass before the move is played.
                    bestMove = ai.calculateMove(machine, machine.position, ++depth);
                    long time = System.currentTimeMillis();
                    if(time - start < machine.thinkTime) {
                        continue;
                    }
                    // Posted as the computer's move, which hands the turn to the human or ends the
                    // game.
                    machine.makeMove(bestMove, true);
                    return;
                }
            }
            catch(StopCalculationException ex) {
                return;
            }
        }
    }

    /**
     * Daemon, so it never keeps the program alive. It checks every five seconds, so each threshold
     * fires up to five seconds late.
     */
    static class AutoMoveThread extends Thread {
        final ThinkingMachine4 machine;

        AutoMoveThread(ThinkingMachine4 theMachine) {
            machine = theMachine;
            setDaemon(true);
        }

        public void run() {
            for(;;) {
                try { sleep(5000); } catch(Exception ex) {}
                long now = System.currentTimeMillis();
                // Whole seconds since the last noteState.
                long secondsSinceLastUpdate = (now - machine.lastUpdate) / 1000;
		switch(machine.state) {
		case HUMAN_THINKING:
		    if(secondsSinceLastUpdate > 30) {
			machine.noteState(HUMAN_WARNING);
		    }
		    break;
		case HUMAN_WARNING:
		    if(secondsSinceLastUpdate > 15) {
                        // After 30 s idle plus 15 s of warning, a random move is played for the
                        // human and the computer replies. makeMove holds the same lock, so a
                        // move the human makes meanwhile is not followed by this one.
			synchronized(machine) {
			    if(machine.state != HUMAN_WARNING)
				break;
			    Move rm = machine.position.getRandomMove();
			    // as for the human's own move: the game ends, or the computer starts its reply
			    machine.makeMove(rm, false);
			    machine.board.show(machine.position);
			}
		    }
		    break;
		case GAME_OVER:
		    // A finished game is replaced by a new one after 30 seconds.
		    if(secondsSinceLastUpdate > 30) {
			machine.startNewGame();
		    }
		    break;
		}
            }
        }
    }
}
