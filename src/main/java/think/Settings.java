/*
 * Provides shared fonts and the program's text and number settings. These come from applet
 * parameters or, failing that, from Settings.properties, which is loaded once when the class
 * initializes.
 */
package think;

import java.applet.Applet;
import java.awt.Font;
import java.util.Properties;

public class Settings {
    public static Font titleFont = new Font("Verdana", Font.BOLD, 14);
    public static Font plainFont = new Font("Verdana", Font.PLAIN, 11);
    public static Font boldFont = new Font("Verdana", Font.BOLD, 11);

    public static Applet applet;

    static Properties texts = new Properties();
    static {
        try {
            // Load failures are swallowed, so lookups then fall back as getString describes.
            texts.load(Settings.class.getResourceAsStream("Settings.properties"));
        } catch (Exception e) {}
    }
    
    /**
     * Reads applet parameters, then Settings.properties. A key found in neither yields "?: " plus
     * the key, so missing text shows on screen.
     */
    public static String getString(String s) {
        if (applet != null && applet.getParameter(s) != null)
            return applet.getParameter(s);
        else
            return texts.getProperty(s, "?: " + s);
    }

    /**
     * An absent key yields the "?: " text, which fails to parse, so the default is returned;
     * waveDelay thus stays 20 when it is set nowhere.
     */
    public static int getInt(String s, int dflt) {
    	try {
    		return Integer.parseInt(getString(s));
		} catch (Exception e) { return dflt; }
    }
}
