/*
 * Inspector for XML documents that also listens for editor location changes, re-declaring the
 * inherited editor binding, content-handler and view-enablement methods with XmlDocument fixed as
 * the document type.
 */
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorLocationListener;
import com.eviware.soapui.support.editor.EditorView;

public interface XmlInspector extends EditorLocationListener<XmlDocument>, EditorInspector<XmlDocument> {

    @Override
    void init(Editor<XmlDocument> editor);

    @Override
    Editor<XmlDocument> getEditor();

    @Override
    boolean isContentHandler();

    @Override
    boolean isEnabledFor(EditorView<XmlDocument> view);
}
