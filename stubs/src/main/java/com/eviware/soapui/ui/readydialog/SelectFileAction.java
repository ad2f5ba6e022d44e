// Stand-in for the host platform's "Browse..." action of the add-data dialogs: puts the chosen Excel or CSV file's path into a field.
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.FileExtensionHelper;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class SelectFileAction extends AbstractAction {
    private final JTextComponent filePathField;

    public SelectFileAction(JTextComponent filePathField) {
        super("Browse...");
        this.filePathField = filePathField;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = UISupport.getFileDialogs().openFile(this, "Select File",
                FileExtensionHelper.getExcelAndСsvFileFilterExtensions(), FileExtensionHelper.getExcelAndCSVFileFilterName(), null);
        if (file != null) {
            filePathField.setText(file.getAbsolutePath());
        }
    }
}
