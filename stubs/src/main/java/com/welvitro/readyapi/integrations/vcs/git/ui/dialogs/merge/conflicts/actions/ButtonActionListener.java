// Stand-in for the host platform's listener of the merge-conflicts toolbar.
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions;

public interface ButtonActionListener {
    void onButtonAction(ButtonAction buttonAction);
}
