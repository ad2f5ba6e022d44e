// Stand-in for the host platform's Groovy editor with a toolbar: a Run button when the model has a run action, and
// the script editor, whose edits go to the model and which shows the model's script anew when it says so.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.text.Document;

public class GroovyEditorComponent extends SBPanel {
    private final GroovyEditorModel model;
    private final GroovyEditor editor;
    private final DocumentListenerAdapter scriptListener;
    private final PropertyChangeListener modelListener = this::modelChanged;

    public GroovyEditorComponent(GroovyEditorModel model, String helpUrl) {
        super(new BorderLayout());
        this.model = model;
        editor = new GroovyEditor(model.getScript());
        scriptListener = new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                model.setScript(editor.getText());
            }
        };
        editor.getEditArea().getDocument().addDocumentListener(scriptListener);
        if (model instanceof AbstractGroovyEditorModel abstractModel) {
            abstractModel.addPropertyChangeListener(modelListener);
        }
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

    private void modelChanged(PropertyChangeEvent event) {
        if ("script".equals(event.getPropertyName())) {
            editor.getEditArea().getDocument().removeDocumentListener(scriptListener);
            editor.setText((String) event.getNewValue());
            editor.getEditArea().getDocument().addDocumentListener(scriptListener);
        }
    }

    public GroovyEditor getEditor() {
        return editor;
    }

    public GroovyEditorModel getModel() {
        return model;
    }

    /**
     * Stops passing edits to the model.
     */
    public void release() {
        editor.getEditArea().getDocument().removeDocumentListener(scriptListener);
        if (model instanceof AbstractGroovyEditorModel abstractModel) {
            abstractModel.removePropertyChangeListener(modelListener);
        }
        editor.release();
    }
}
