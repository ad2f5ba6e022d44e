// Stand-in for the host platform's message editor: a document shown through several views, with inspectors beside them.
package com.eviware.soapui.support.editor;

import java.util.List;

public interface Editor<T extends EditorDocument> {
    /**
     * The property change that a view fires when it replaces its outline tree table.
     */
    String OUTLINE_TABLE_PROPERTY = Editor.class.getName() + "@outlineTable";

    T getDocument();

    List<EditorView<T>> getViews();

    EditorView<T> getView(String viewId);

    /**
     * Shows the view with this id; false when the editor has none.
     */
    boolean selectView(String viewId);

    /**
     * Shows the view at this index; false when there is none.
     */
    boolean selectView(int index);
}
