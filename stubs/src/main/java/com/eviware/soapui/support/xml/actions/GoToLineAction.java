// Stand-in for the host platform's editor action that moves the caret to a line the user enters.
package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GoToLineAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public GoToLineAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String line = UISupport.prompt("Enter line number", "Go To Line", String.valueOf(textArea.getCaretLineNumber() + 1));
        if (line == null) {
            return;
        }
        try {
            int index = Integer.parseInt(line.trim()) - 1;
            textArea.setCaretPosition(textArea.getLineStartOffset(Math.max(0, Math.min(index, textArea.getLineCount() - 1))));
        } catch (NumberFormatException | BadLocationException ex) {
            UISupport.showErrorMessage("No line [" + line + "]");
        }
    }
}
