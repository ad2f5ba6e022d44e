package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorModel;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Builds the Form view of request editors over the editor's document and its schema types; a REST request whose
 * method has several request representations gets the REST form with the choice between them.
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
        if (modelItem instanceof RestRequestInterface request && RestFormEditorModel.hasRepresentationChoice(request)) {
            return new FormEditorView(new RestFormEditorModel(request, editor.getDocument()), editor);
        }
        return new FormEditorView(new XmlFormEditorModel(modelItem, editor.getDocument()), editor);
    }
}
