/*
 * Checks where Settings finds its texts and numbers: from its settings file while Settings.applet
 * is null, and from the applet's parameters once one is set, a missing key coming back as the key
 * behind a question-mark prefix.
 */
package think;

import static org.junit.Assert.*;

import java.applet.Applet;

import org.junit.After;
import org.junit.Test;

public class SettingsTest {

    @After
    public void noApplet() {
        // Settings.applet is static, so it is cleared after each test to keep one test's applet
        // out of the next.
        Settings.applet = null;
    }

    @Test
    public void textsComeFromTheSettingsFileWhenNoAppletGivesThem() {
        String[] keys = { "blackLabel", "whiteLabel", "computerPlayingMessage", "yourTurnMessage",
                          "whiteWonMessage", "blackWonMessage", "drawMessage", "moveWarnMessage" };
        for (String key : keys)
            assertFalse(key, Settings.getString(key).startsWith("?: "));
        assertEquals("?: noSuchKey", Settings.getString("noSuchKey"));
        assertEquals(10, Settings.getInt("thinkTime", 10));
    }

    @Test
    public void anAppletParameterWins() {
        Settings.applet = new Applet();
        Settings.applet.setStub(new Parameters("whiteLabel", "Player", "thinkTime", "3"));
        assertEquals("Player", Settings.getString("whiteLabel"));
        assertEquals(3, Settings.getInt("thinkTime", 10));
        assertFalse(Settings.getString("blackLabel").startsWith("?: "));
    }
}
