package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorModel;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Builds the Form view of request editors over the editor's document and its schema types.
 */
public class FormEditorFactory implements RequestEditorViewFactory {
    public static final String VIEW_ID = "Form";

    @Override
    public String getViewId() {
        return VIEW_ID;
    }

    @Override
    @SuppressWarnings("unchecked")
    public EditorView<?> createRequestEditorView(XmlEditor editor, ModelItem modelItem) {
        return new FormEditorView(new XmlFormEditorModel(modelItem, editor.getDocument()), editor);
    }
}
