package think;

import java.applet.Applet;
import java.awt.Font;

public class Settings {
    public static Font titleFont = new Font("Verdana", Font.BOLD, 14);
    public static Font plainFont = new Font("Verdana", Font.PLAIN, 11);
    public static Font boldFont = new Font("Verdana", Font.BOLD, 11);

    public static Applet applet;
    
    /**
     * Reads applet parameters. A missing applet or key yields "?: " plus the key, so missing text
     * shows on screen.
     */
    public static String getString(String s) {
        if (applet != null && applet.getParameter(s) != null)
            return applet.getParameter(s);
        else
            return new StringBuffer("?: ").append(s).toString();
    }

    /**
     * Any parse failure, including that placeholder, returns dflt.
     */
    public static int getInt(String s, int dflt) {
    	try {
    		return Integer.parseInt(getString(s));
		} catch (Exception e) { return dflt; }
    }
}
