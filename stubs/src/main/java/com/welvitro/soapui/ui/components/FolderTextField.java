// Stand-in for the host platform's text field with a Browse button that picks a folder.
package com.welvitro.soapui.ui.components;

import javax.swing.JFileChooser;

public class FolderTextField extends FileTextField {
    public FolderTextField(String title, String hint) {
        super(JFileChooser.DIRECTORIES_ONLY);
        getTextField().withHint(hint);
        getTextField().setToolTipText(title);
    }
}
