/*
 * Stands in for an applet's host page in tests: getParameter answers from the name and value pairs
 * given to the constructor, and the other stub methods report the applet active or return null.
 */
package think;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Properties;

/**
 * Answers an applet's getParameter from name and value pairs, as the host's page would.
 */
class Parameters implements AppletStub {
    final Properties values = new Properties();

    Parameters(String... pairs) {
        // An odd count of arguments throws on the last name, which has no value to pair with.
        for (int i = 0; i < pairs.length; i += 2)
            values.setProperty(pairs[i], pairs[i + 1]);
    }

    public String getParameter(String name) {
        return values.getProperty(name);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
