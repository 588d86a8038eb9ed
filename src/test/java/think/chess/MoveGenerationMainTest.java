/*
 * Captures what MoveGenerationTest.main prints to standard output and checks for a time line
 * followed by the twenty moves of the opening position, one per line.
 */
package think.chess;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MoveGenerationMainTest {

    @Test
    public void printsTheTimeThenTheTwentyOpeningMoves() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out));
        try {
            MoveGenerationTest.main(new String[0]);
        } finally {
            // Standard output is restored even when main throws, so later tests still print
            // normally.
            System.setOut(old);
        }
        List<String> lines = Arrays.asList(out.toString().split("\\R"));
        assertTrue(lines.get(0).matches("time: \\d+"));
        assertEquals(21, lines.size());
        assertTrue(lines.containsAll(Arrays.asList("Nc3", "Nf3", "Pe4", "Pa3")));
    }
}
