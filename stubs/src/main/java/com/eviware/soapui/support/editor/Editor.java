// Stand-in for the host platform's message editor: a document shown through several views, with inspectors beside them.
package com.eviware.soapui.support.editor;

import java.util.List;

public interface Editor<T extends EditorDocument> {
    T getDocument();

    List<EditorView<T>> getViews();

    /**
     * Shows the view with this id; false when the editor has none.
     */
    boolean selectView(String viewId);
}
