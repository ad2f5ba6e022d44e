// Stand-in for the host platform's document of a message editor: the content that the editor's views show.
package com.eviware.soapui.support.editor;

public interface EditorDocument {
    void release();
}
