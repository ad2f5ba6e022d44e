/*
 * Editor view over XML documents that can save its document, optionally forced.
 */
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorView;

public interface XmlEditorView<T extends XmlDocument> extends EditorView<T> {

    public boolean saveDocument(boolean force);

}
