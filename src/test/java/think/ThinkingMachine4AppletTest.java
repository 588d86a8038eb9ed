/*
 * Runs the applet in a frame the way a browser host would, setting the stub, sizing it, then
 * calling init and start, with page parameters for a think time of 1 and a black label. The tests
 * check that a legal drag gets the computer's answer, that an unchecked illegal move is dropped,
 * and that stop ends both the search thread and the board's animation thread.
 */
package think;

import static org.junit.Assert.*;
import static think.ThinkingMachine4Test.*;

import java.awt.Frame;
import java.awt.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import think.chess.Move;
import think.chess.Position;

/**
 * The applet driven as its host drives it, with the parameters of the page.
 */
public class ThinkingMachine4AppletTest {
    Frame host;
    ThinkingMachine4Applet applet;

    @Before
    public void load() {
        host = new Frame();
        host.setLayout(null);
        applet = new ThinkingMachine4Applet();
        applet.setStub(new Parameters("thinkTime", "1", "blackLabel", "Computer"));
        host.add(applet);
        applet.setBounds(0, 0, 900, 600);
        applet.init();
        host.setSize(900, 600);
        host.setVisible(true);
        applet.start();
    }

    @After
    public void unload() {
        // Settings.applet is static and is cleared so that later tests read settings without this
        // applet.
        Settings.applet = null;
        host.dispose();
    }

    @Test
    public void playsAMoveThenStopEndsTheWaves() throws Exception {
        assertEquals("Computer", ((Label) applet.getComponent(1)).getText());
        Position p = applet.getPosition();
        drag(applet.board, "g1", "f3");
        waitFor(() -> p.numPlies == 2 && !applet.board.computerThinking);
        assertEquals(ThinkingMachine4Applet.HUMAN_THINKING, applet.state);

        Thread waves = applet.board.animation;
        applet.stop();
        waves.join(60000);
        assertFalse(waves.isAlive());
        // The thread has already ended; a second more is allowed before the board must have
        // dropped its reference to it.
        Thread.sleep(1000);
        assertNull(applet.board.animation);
    }

    @Test
    public void anIllegalMoveIsDroppedAndStartsNoSearch() {
        Position p = applet.getPosition();
        // The pawn from e2 straight to e5, three squares, a move the board never checked; makeMove
        // must refuse it without starting a search.
        applet.makeMove(new Move(p, 4, 1, 4, 4), false);
        assertEquals(0, p.numPlies);
        assertNull(applet.aiThread);
        assertEquals(ThinkingMachine4Applet.HUMAN_THINKING, applet.state);
    }

    @Test
    public void stopEndsTheSearchWithoutAMove() throws Exception {
        Position p = applet.getPosition();
        drag(applet.board, "e2", "e4");
        Thread search = applet.aiThread;
        applet.stop();
        search.join(60000);
        assertFalse(search.isAlive());
        assertEquals(1, p.numPlies);
    }
}
