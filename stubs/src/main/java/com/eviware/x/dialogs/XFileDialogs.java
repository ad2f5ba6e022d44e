// Stand-in for the host platform's file dialogs: a file to save to or to open, or null when cancelled.
package com.eviware.x.dialogs;

import java.io.File;

public interface XFileDialogs {
    File saveAs(Object action, String title, String extension, String fileType, File defaultFile);

    default File saveAs(Object action, String title) {
        return saveAs(action, title, null, null, null);
    }

    /**
     * A folder to write into, or null when cancelled.
     */
    File saveAsDirectory(Object action, String title, File defaultDirectory);

    File open(Object action, String title, String extension, String fileType, String current);
}
