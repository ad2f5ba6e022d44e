// Stand-in for the host platform's helper of the toolbar actions: shows their dialogs.
package com.welvitro.ready.module;

import javax.swing.JDialog;

public class ToolbarActionAssistant {
    public void showDialog(JDialog dialog) {
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }
}
