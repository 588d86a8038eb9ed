/*
 * Drives the application window as its main method would, sending mouse events on the event thread
 * and reading the results by painting components into images. Each test gets a fresh window with a
 * short think time, and afterwards the state, the search and the board's animation are stopped
 * before the window is disposed. Helpers map square names such as e2 to pixel centres on a board
 * of 60-pixel squares with a8 at the top left, and waitFor polls so tests can follow the search
 * and the move slides that run on other threads.
 */
package think;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import think.chess.Move;
import think.chess.Position;

import static think.chess.Games.*;

/**
 * The window as its main method starts it, under Xvfb. Moves are made by mouse events sent to the
 * board.
 */
public class ThinkingMachine4Test {
    ThinkingMachine4 machine;

    @Before
    public void open() {
        machine = new ThinkingMachine4();
        // A short think time keeps the computer's replies quick; tests that need to watch the
        // search set their own.
        machine.thinkTime = 300;
    }

    @After
    public void close() {
        // a state AutoMoveThread has no case for, so the closed window stays still
        machine.state = -1;
        // The search and the board's animation are stopped before dispose, so neither keeps
        // running once the window is gone.
        machine.killAI();
        machine.board.stop();
        machine.dispose();
    }

    @Test
    public void windowShowsTheStartPositionWithMovingWaves() {
        assertEquals(new Dimension(1000, 700), machine.getSize());
        // Pixels are read only once the board's grid has a positive scale.
        waitFor(() -> machine.board.grid.scale > 0);
        BufferedImage first = picture(machine.board);
        // The centre pixel of each square shows its piece colour: white pieces on ranks 1 and 2,
        // black on 7 and 8.
        assertEquals(BoardColor.whitePiece.getRGB(), pixel(first, "e1"));
        assertEquals(BoardColor.whitePiece.getRGB(), pixel(first, "a2"));
        assertEquals(BoardColor.blackPiece.getRGB(), pixel(first, "d8"));
        assertEquals(BoardColor.blackPiece.getRGB(), pixel(first, "h7"));
        // the rings move over c3, which the knight and two pawns reach
        waitFor(() -> picture(machine.board).getRGB(130, 310) != first.getRGB(130, 310));

        assertEquals("Thinking Machine 4", machine.infoPanel.title);
        SimpleButton newGame = newGameButton();
        assertEquals("New Game", newGame.label);
        assertTrue(newGame.isShowing());
    }

    @Test
    public void draggingAPieceMovesItOnlyToALegalSquare() throws Exception {
        Position p = machine.getPosition();
        // Each attempt here is refused: e2 to e5 is not a legal move, and e2 to e2 puts the piece
        // back where it was.
        drag("e2", "e5");
        drag("e2", "e2");
        // a press on an empty square starts no drag
        drag("e4", "e3");
        // nor does a move that the board did not check
        machine.makeMove(new Move(p, 4, 1, 4, 4), false);
        // None of the four attempts changed anything: index 12 is e2 (file 4 plus 8 times rank 1)
        // and still holds a pawn, white is still to move, and no search was started.
        assertEquals(0, p.numPlies);
        assertEquals(1, p.board[12]);
        assertEquals(ThinkingMachine4.HUMAN_THINKING, machine.state);
        assertNull(machine.aiThread);

        drag("e2", "e4");
        // e4 is index 28, that is 4 plus 8 times 3.
        assertEquals(1, p.board[28]);
        assertEquals(0, p.board[12]);
    }

    @Test
    public void computerDrawsItsLinesThenSlidesItsMoveIntoPlace() throws Exception {
        // A longer search leaves time to see the board change before the reply is made.
        machine.thinkTime = 2000;
        Position p = machine.getPosition();
        drag("d2", "d4");
        BufferedImage plain = picture(machine.board);
        // The whole 480 by 480 board, eight squares of 60 pixels each way, is read as one array
        // for comparison.
        int[] before = plain.getRGB(0, 0, 480, 480, null, 0, 480);
        // Stops on any drawn change or on the search ending; the check below then tells the two
        // apart, since the reply's ply must not have been made yet.
        waitFor(() -> !Arrays.equals(before, picture(machine.board).getRGB(0, 0, 480, 480, null, 0, 480))
                      || machine.state != ThinkingMachine4.COMPUTER_THINKING);
        assertEquals("curves drawn while thinking", 1, p.numPlies);

        waitFor(() -> p.numPlies == 2 && !machine.board.computerThinking);
        assertTrue(p.isWhiteTurn);
        assertEquals(ThinkingMachine4.HUMAN_THINKING, machine.state);
        // The reply slides into place, so the test waits until the black piece colour shows 30
        // pixels in from the destination square's corner, at its centre.
        Point to = machine.board.location(p.lastMove.to);
        waitFor(() -> picture(machine.board).getRGB(to.x + 30, to.y + 30) == BoardColor.blackPiece.getRGB());
    }

    @Test
    public void infoPanelTellsTheTurnAndShowsEachCapture() throws Exception {
        Position p = machine.getPosition();
        // After 1.e4 d5 2.Nc3, d5xe4 is made with true, as the computer's own move is, which
        // starts the board's slide.
        play(p, "e2e4 d7d5 b1c3");
        machine.makeMove(move(p, "d5e4"), true);
        waitFor(() -> machine.board.computerMoving);
        waitFor(() -> !machine.board.computerMoving);
        // Turn 1 means white is to move again, and the white pawn that was taken shows in the top
        // 100 rows of the captures panel.
        assertEquals(1, machine.infoPanel.turn);
        BufferedImage taken = picture(machine.infoPanel.taken);
        assertTrue(shows(taken, BoardColor.whitePiece, 0, 100));
        assertFalse(shows(taken, BoardColor.blackPiece, 100, 200));

        // White takes back on e4, so a black pawn appears in rows 100 to 200 and the turn flips to
        // -1.
        drag("c3", "e4");
        assertEquals(-1, machine.infoPanel.turn);
        assertTrue(shows(picture(machine.infoPanel.taken), BoardColor.blackPiece, 100, 200));

        // New Game is clicked only after the computer's search has ended; afterwards both capture
        // rows must be empty and white must be to move.
        waitFor(() -> !machine.board.computerThinking);
        click(newGameButton());
        taken = picture(machine.infoPanel.taken);
        assertFalse(shows(taken, BoardColor.whitePiece, 0, 200));
        assertFalse(shows(taken, BoardColor.blackPiece, 0, 200));
        assertEquals(1, machine.infoPanel.turn);
    }

    @Test
    public void newGameStopsTheSearchWithoutAMove() throws Exception {
        // A long search, so the click surely lands while it runs.
        machine.thinkTime = 60000;
        drag("e2", "e4");
        // The drag ran to completion on the event thread, so the search thread is already set
        // here.
        Thread search = machine.aiThread;
        click(newGameButton());
        search.join(60000);
        assertFalse(search.isAlive());
        assertEquals(0, machine.getPosition().numPlies);
        assertEquals(ThinkingMachine4.HUMAN_THINKING, machine.state);

        // and one during the slide of the computer's move leaves the new board in place
        Position p = machine.getPosition();
        // The new game's position is played directly to reach a point where a computer move is
        // sliding when New Game is clicked.
        play(p, "e2e4");
        machine.makeMove(move(p, "e7e5"), true);
        waitFor(() -> machine.board.computerMoving);
        click(newGameButton());
        waitFor(() -> !machine.board.computerMoving);
        // The finished slide must not put any position other than the new game's on the board.
        assertSame(machine.getPosition(), machine.board.position);
    }

    @Test
    public void aMateShowsTheResultAndANewGameFollows() {
        Position p = machine.getPosition();
        // Result lines are drawn in the black-move colour brightened twice; rows 40 to 48 of the
        // info panel hold the Click New Game line.
        Color result = BoardColor.blackMove.brighter().brighter();
        assertFalse(shows(picture(machine.infoPanel), result, 40, 48));
        play(p, "f2f3 e7e5 g2g4");
        machine.makeMove(move(p, "d8h4"), true);
        assertEquals(ThinkingMachine4.GAME_OVER, machine.state);
        // Status 3, the same value PositionTest expects for this mate.
        assertEquals(3, machine.infoPanel.gameStatus);
        // the "Click New Game" line, in the colour of the result
        assertTrue(shows(picture(machine.infoPanel), result, 40, 48));

        // Backdating lastUpdate by 31000 lets the idle timer on the game-over screen run out
        // without waiting, after which a new game starts on its own.
        machine.lastUpdate -= 31000;
        waitFor(() -> machine.getPosition() != p);
        assertEquals(0, machine.getPosition().numPlies);
        assertEquals(ThinkingMachine4.HUMAN_THINKING, machine.state);
    }

    @Test
    public void anIdlePlayerIsWarnedThenMovedFor() {
        // longer than the slide of the random move
        machine.thinkTime = 3000;
        Position p = machine.getPosition();
        // Backdating by 31000 brings the warning; a further 16000 makes a random move for white,
        // which the computer then answers, giving two plies.
        machine.lastUpdate -= 31000;
        waitFor(() -> machine.state == ThinkingMachine4.HUMAN_WARNING);
        assertTrue(machine.infoPanel.moveWarning);
        assertEquals(0, p.numPlies);

        machine.lastUpdate -= 16000;
        waitFor(() -> p.numPlies == 2 && machine.state == ThinkingMachine4.HUMAN_THINKING);
        assertFalse(machine.infoPanel.moveWarning);
    }

    /**
     * The New Game button is the info panel's second child.
     */
    SimpleButton newGameButton() {
        return (SimpleButton) machine.infoPanel.getComponent(1);
    }

    /**
     * Press and release at (10, 10), inside the button, both handled on the event thread before
     * this returns.
     */
    static void click(Component c) throws Exception {
        EventQueue.invokeAndWait(() -> {
            mouse(c, MouseEvent.MOUSE_PRESSED, new Point(10, 10));
            mouse(c, MouseEvent.MOUSE_RELEASED, new Point(10, 10));
        });
    }

    /**
     * Whether any pixel in the rows from y0 up to y1 has the colour.
     */
    static boolean shows(BufferedImage image, Color colour, int y0, int y1) {
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == colour.getRGB())
                    return true;
        return false;
    }

    void drag(String from, String to) throws Exception {
        drag(machine.board, from, to);
    }

    /**
     * Press, drag and release go in one event-thread task, so the board handles them in order and
     * all three are done when this returns.
     */
    static void drag(AnimationDisplay board, String from, String to) throws Exception {
        EventQueue.invokeAndWait(() -> {
            mouse(board, MouseEvent.MOUSE_PRESSED, centre(from));
            mouse(board, MouseEvent.MOUSE_DRAGGED, centre(to));
            mouse(board, MouseEvent.MOUSE_RELEASED, centre(to));
        });
    }

    static void mouse(Component c, int id, Point p) {
        // Button 1, one click, no modifiers, delivered straight to the component instead of
        // through the event queue.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false,
                                       MouseEvent.BUTTON1));
    }

    static Point centre(String square) {
        // Files run right from a and ranks run down from 8, 60 pixels each; e2 gives (30 + 240, 30
        // + 360) = (270, 390).
        return new Point(30 + 60*(square.charAt(0) - 'a'), 30 + 60*('8' - square.charAt(1)));
    }

    static int pixel(BufferedImage image, String square) {
        Point p = centre(square);
        return image.getRGB(p.x, p.y);
    }

    /**
     * What the component shows, painted into an image.
     */
    static BufferedImage picture(Component c) {
        // The image is first filled with the component's background, so any pixels the component
        // leaves unpainted have a known colour.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(c.getBackground());
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        c.paint(g);
        return image;
    }

    /**
     * Polls until the condition holds; the long limit only ends a run that hangs.
     */
    static void waitFor(BooleanSupplier condition) {
        // The limit is 90 seconds; each poll sleeps 50 ms, and an interrupt only cuts a sleep
        // short.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met", System.currentTimeMillis() < end);
            try { Thread.sleep(50); } catch (InterruptedException e) {}
        }
    }
}
