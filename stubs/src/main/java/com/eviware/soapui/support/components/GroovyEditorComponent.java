// Stand-in for the host platform's Groovy editor with a toolbar: the model's script in a Groovy editor whose
// edits go to the model, and a button that runs the script.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.text.Document;

public class GroovyEditorComponent extends JPanel {
    private final GroovyEditor editor;
    private final DocumentListenerAdapter scriptListener;
    private final String helpUrl;

    public GroovyEditorComponent(GroovyEditorModel model, String helpUrl) {
        super(new BorderLayout());
        this.helpUrl = helpUrl;
        editor = new GroovyEditor(model.getScript());
        scriptListener = new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                model.setScript(editor.getText());
            }
        };
        editor.getEditArea().getDocument().addDocumentListener(scriptListener);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        JButton runButton = new JButton(model.getRunAction());
        runButton.getAccessibleContext().setAccessibleName(String.valueOf(model.getRunAction().getValue(javax.swing.Action.SHORT_DESCRIPTION)));
        toolbar.add(runButton);
        add(toolbar, BorderLayout.NORTH);
        add(editor, BorderLayout.CENTER);
    }

    public GroovyEditor getEditor() {
        return editor;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Stops passing edits to the model.
     */
    public void release() {
        editor.getEditArea().getDocument().removeDocumentListener(scriptListener);
    }
}
