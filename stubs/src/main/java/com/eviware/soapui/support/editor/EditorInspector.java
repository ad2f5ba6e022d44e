// Stand-in for the host platform's inspector of a message editor: a titled tab below the editor's views.
package com.eviware.soapui.support.editor;

import com.eviware.soapui.support.components.Inspector;

public interface EditorInspector<T extends EditorDocument> extends Inspector {
    String VISIBLE_PROPERTY = EditorInspector.class.getName() + "@visible";

    void init(Editor<T> editor);

    Editor<T> getEditor();

    /**
     * True when the inspector edits the document's content itself.
     */
    boolean isContentHandler();

    boolean isEnabledFor(EditorView<T> view);
}
