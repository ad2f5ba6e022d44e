// Stand-in for the host platform's listener to the content of an editor document.
package com.eviware.soapui.support.editor;

public interface EditorDocumentListener {
    void documentUpdated();
}
