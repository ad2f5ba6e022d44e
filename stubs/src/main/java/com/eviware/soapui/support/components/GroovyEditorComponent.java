// Stand-in for the host platform's script editor panel: a Run button when the model has a run action, and the
// script editor, whose text is written back to the model on every change.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.text.Document;

public class GroovyEditorComponent extends SBPanel {
    private final GroovyEditorModel model;
    private final GroovyEditor editor;

    public GroovyEditorComponent(GroovyEditorModel model, String helpUrl) {
        super(new BorderLayout());
        this.model = model;
        editor = new GroovyEditor(model.getScript());
        editor.getEditArea().getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                model.setScript(editor.getText());
            }
        });
        JXToolBar toolbar = UISupport.createToolbar();
        Action runAction = model.getRunAction();
        if (runAction != null) {
            runAction.putValue(Action.NAME, "Run");
            toolbar.add(UISupport.createToolbarButton(runAction));
        }
        toolbar.addGlue();
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction(helpUrl)));
        add(toolbar, BorderLayout.NORTH);
        add(editor, BorderLayout.CENTER);
    }

    public GroovyEditor getEditor() {
        return editor;
    }

    public GroovyEditorModel getModel() {
        return model;
    }

    public void release() {
        editor.release();
    }
}
