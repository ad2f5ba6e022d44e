// Stand-in for the host platform's file field with a hint: a text field and a Browse button whose file dialog
// has the title, file type and extensions that the caller sets.
package com.welvitro.soapui.ui.components.filechooser;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class FileHintTextField extends SBPanel {
    private final TextField textField = new TextField().withBorder(true);
    private String title;
    private Map<String, StringList> extensions = Map.of();

    public FileHintTextField(String hintText) {
        super(new MigLayout("ins 0", "0[grow,fill]8[]0", "0[]0"));
        setHintText(hintText);
        add(textField);
        JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(e -> browse());
        add(browseButton);
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(textField.getText());
        chooser.setDialogTitle(title);
        extensions.forEach((name, list) -> chooser.addChoosableFileFilter(
                new FileNameExtensionFilter(name + " (" + String.join(", ", list) + ")", list.toArray(new String[0]))));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            textField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public TextField getTextField() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileType(String fileType) {
        textField.setToolTipText(fileType);
    }

    public void setHintText(String hintText) {
        textField.withHint(hintText);
    }

    public void setExtensions(Map<String, StringList> extensions) {
        this.extensions = extensions;
    }
}
