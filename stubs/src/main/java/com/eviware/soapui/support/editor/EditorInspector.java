// Stand-in for the host platform's inspector of a message editor: a titled tab below the editor's views.
package com.eviware.soapui.support.editor;

import com.eviware.soapui.support.components.Inspector;

import java.beans.PropertyChangeListener;

public interface EditorInspector<T extends EditorDocument> extends Inspector {
    String TITLE_PROPERTY = EditorInspector.class.getName() + "@title";
    String VISIBLE_PROPERTY = EditorInspector.class.getName() + "@visible";

    String getInspectorId();

    void init(Editor<T> editor);

    Editor<T> getEditor();

    /**
     * True when the inspector edits the document's content itself.
     */
    boolean isContentHandler();

    boolean isEnabledFor(EditorView<T> view);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void release();
}
