// Stand-in for the host platform's editor action that saves the editor's text to a chosen file.
package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class SaveXmlTextAreaAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public SaveXmlTextAreaAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = UISupport.getFileDialogs().saveAs(this, "Save Editor Content");
        if (file == null) {
            return;
        }
        try {
            Files.writeString(file.toPath(), textArea.getText(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            UISupport.showErrorMessage("Could not save to " + file + ": " + ex.getMessage());
        }
    }
}
