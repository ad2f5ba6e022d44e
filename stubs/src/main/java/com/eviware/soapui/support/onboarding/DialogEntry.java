// Stand-in for the host platform's guided-tour target that is a dialog.
package com.eviware.soapui.support.onboarding;

import com.eviware.x.impl.swing.SwingXFormDialog;

import javax.swing.JDialog;

public class DialogEntry extends Entry {
    private final JDialog dialog;

    public DialogEntry(String title, JDialog dialog, SwingXFormDialog formDialog) {
        super(title, dialog);
        this.dialog = dialog;
    }

    public JDialog getDialog() {
        return dialog;
    }
}
