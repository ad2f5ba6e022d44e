// Stand-in for the host platform's file dialogs: a file to open, or null when cancelled.
package com.eviware.x.dialogs;

import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.util.Map;

public interface XFileDialogs {
    /**
     * The filters are file type names with their extensions; the named one is chosen first.
     */
    File openFile(Object action, String title, Map<String, StringList> extensions, String selectedFilterName,
                  String current);
}
