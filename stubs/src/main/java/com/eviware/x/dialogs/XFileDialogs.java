// Stand-in for the host platform's file dialogs: a file to save to or to open, or null when cancelled.
package com.eviware.x.dialogs;

import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.util.Map;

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

    /**
     * A folder to read from, starting in the current one, or null when cancelled.
     */
    File openDirectory(Object action, String title, String current);

    /**
     * The filters are file type names with their extensions; the named one is chosen first.
     */
    File openFile(Object action, String title, Map<String, StringList> extensions, String selectedFilterName,
                  String current);
}
