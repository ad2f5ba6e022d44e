// Stand-in for the host platform's view of a message editor (source, outline, form …): one tab over the editor's document.
package com.eviware.soapui.support.editor;

import javax.swing.JComponent;

public interface EditorView<T extends EditorDocument> {
    String getViewId();

    String getTitle();

    JComponent getComponent();

    T getDocument();

    void setDocument(T document);

    void release();
}
