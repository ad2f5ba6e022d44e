// Stand-in for the host platform's factory of the XML source view, first among the views of request and response
// editors.
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class XmlSourceEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public static final String VIEW_ID = "XML";

    @Override
    public String getViewId() {
        return VIEW_ID;
    }

    @Override
    @SuppressWarnings("unchecked")
    public EditorView<?> createRequestEditorView(XmlEditor editor, ModelItem modelItem) {
        return new XmlSourceEditorView<>(editor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public EditorView<?> createResponseEditorView(XmlEditor editor, ModelItem modelItem) {
        XmlSourceEditorView<?> view = new XmlSourceEditorView<>(editor);
        view.setEditable(false);
        return view;
    }
}
