// Stand-in for the host platform's question before uncommitted changes are discarded to switch branches.
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs;

public class DiscardChangesOnSwitchBranchConfirmationDialog {
    public static ConfirmationDialog build() {
        return new ConfirmationDialog.ConfirmationDialogBuilder("Switch Branch",
                "The project has uncommitted changes. Switching the branch discards them.", "Discard and Switch")
                .withSubTitleField("Discard uncommitted changes?")
                .build();
    }
}
