// Stand-in for the host platform's dialog button description: its label and whether it is the
// default (Enter) or the cancel button.
package com.welvitro.soapui.ui.dialogs.tabbed;

public class DialogButton {
    private final String label;
    private final boolean isDefault;
    private final boolean isCancel;

    public DialogButton(String label, boolean isDefault, boolean isCancel) {
        this.label = label;
        this.isDefault = isDefault;
        this.isCancel = isCancel;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isCancel() {
        return isCancel;
    }
}
