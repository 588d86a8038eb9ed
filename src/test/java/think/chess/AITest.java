/*
 * Runs the search on short games: it must find the mate in one at depth 3, take a free queen at
 * depth 2, and end with StopCalculationException when it is stopped from within its own progress
 * report.
 */
package think.chess;

import static org.junit.Assert.*;
import static think.chess.Games.*;

import org.junit.Test;

import think.BoardListener;

public class AITest {

    @Test
    public void findsAMateInOne() throws Exception {
        Move m = new AI().calculateMove(null, play("f2f3 e7e5 g2g4"), 3);
        assertEquals("d8h4", square(m.from) + square(m.to));
    }

    @Test
    public void takesAFreeQueen() throws Exception {
        Move m = new AI().calculateMove(null, play("e2e4 d7d5 d1g4"), 2);
        assertEquals("c8g4", square(m.from) + square(m.to));
    }

    @Test(expected = StopCalculationException.class)
    public void stopEndsTheSearchWithoutAMove() throws Exception {
        final AI ai = new AI();
        ai.calculateMove(new BoardListener() {
            public void report(Position[] pos, int value) {
                ai.stop();
            }
        }, new Position(), 4);
    }

    static String square(int i) {
        // Turns a square index into its name, for example e2 from file 4 and rank 1.
        return "" + (char) ('a' + Position.x(i)) + (Position.y(i) + 1);
    }
}
