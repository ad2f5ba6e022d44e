// Stand-in for the host platform's Swing file dialogs: the folder they open in first.
package com.eviware.x.impl.swing;

public class SwingFileDialogs {
    public static String getDefaultDirectory() {
        return System.getProperty("user.home");
    }
}
