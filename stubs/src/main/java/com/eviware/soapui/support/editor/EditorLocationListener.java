// Stand-in for the host platform's listener to the caret position in an editor's views.
package com.eviware.soapui.support.editor;

public interface EditorLocationListener<T extends EditorDocument> {
    void locationChanged(EditorLocation<T> location);
}
