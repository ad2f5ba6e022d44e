// Stand-in for the host platform's text field with a Browse button that picks a file.
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import net.miginfocom.swing.MigLayout;

public class FileTextField extends SBPanel {
    private final TextField textField = new TextField();
    private final PasswordField passwordField = new PasswordField();

    public FileTextField() {
        this(JFileChooser.FILES_ONLY);
    }

    protected FileTextField(int selectionMode) {
        super(new MigLayout("ins 0", "0[grow,fill]8[]0", "0[]0"));
        add(textField);
        JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(textField.getText());
            chooser.setFileSelectionMode(selectionMode);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                textField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        add(browseButton);
    }

    public TextField getTextField() {
        return textField;
    }

    /**
     * A masked field for a secret that belongs with the file, such as a key's passphrase.
     */
    public PasswordField getPasswordField() {
        return passwordField;
    }

    public String getText() {
        return textField.getText();
    }
}
