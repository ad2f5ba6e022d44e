// Stand-in for the host platform's desktop helpers: opens a web page in the system's default browser.
package com.welvitro.ready.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class PlatformUtils {
    public static void openDefaultBrowser(URI uri) throws IOException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("No default browser to open " + uri);
        }
        Desktop.getDesktop().browse(uri);
    }
}
