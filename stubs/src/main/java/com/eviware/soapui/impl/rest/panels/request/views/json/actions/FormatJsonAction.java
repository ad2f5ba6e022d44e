// Stand-in for the host platform's "Format JSON" action of a text editor: the editor's JSON, indented.
package com.eviware.soapui.impl.rest.panels.request.views.json.actions;

import com.eviware.soapui.support.UISupport;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class FormatJsonAction extends AbstractAction {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final JTextComponent editor;

    public FormatJsonAction(JTextComponent editor) {
        super("Format JSON");
        putValue(SHORT_DESCRIPTION, "Indents the JSON of the editor");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Object json = MAPPER.readValue(editor.getText(), Object.class);
            editor.setText(MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(json));
            editor.setCaretPosition(0);
        } catch (Exception ex) {
            UISupport.showErrorMessage("The content is no valid JSON: " + ex.getMessage());
        }
    }
}
