// Stand-in for the host platform's listener that rebuilds a request's form view when the request's properties change.
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.model.support.TestPropertyListenerAdapter;

public class FormViewRebuilder extends TestPropertyListenerAdapter {
    private final FormEditorView formEditorView;

    public FormViewRebuilder(FormEditorView formEditorView) {
        this.formEditorView = formEditorView;
    }

    @Override
    public void propertyAdded(String name) {
        formEditorView.rebuildEditor();
    }

    @Override
    public void propertyRemoved(String name) {
        formEditorView.rebuildEditor();
    }

    @Override
    public void propertyRenamed(String oldName, String newName) {
        formEditorView.rebuildEditor();
    }

    @Override
    public void propertyMoved(String name, int oldIndex, int newIndex) {
        formEditorView.rebuildEditor();
    }
}
