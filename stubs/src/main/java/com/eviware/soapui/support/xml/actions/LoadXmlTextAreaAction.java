// Stand-in for the host platform's editor action that loads a chosen file into the editor.
package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class LoadXmlTextAreaAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public LoadXmlTextAreaAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = UISupport.getFileDialogs().open(this, "Load Editor Content", null, null, null);
        if (file == null) {
            return;
        }
        try {
            textArea.setText(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            UISupport.showErrorMessage("Could not load " + file + ": " + ex.getMessage());
        }
    }
}
