// Stand-in for the host platform's code completion of a GraphQL query editor (Ctrl+Space, or its pop-up menu entry):
// the completions of its provider, shown by the RSyntaxTextArea auto-completion library.
package com.eviware.soapui.support.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GraphQLCodeCompletionAction extends AbstractAction {
    private AutoCompletion autoCompletion;

    public GraphQLCodeCompletionAction() {
        super("Code Completion");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK));
    }

    public void initialize(RSyntaxTextArea textArea, CompletionProvider provider) {
        autoCompletion = new AutoCompletion(provider);
        autoCompletion.setTriggerKey((KeyStroke) getValue(ACCELERATOR_KEY));
        autoCompletion.install(textArea);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        autoCompletion.doCompletion();
    }

    public void release() {
        autoCompletion.uninstall();
    }
}
