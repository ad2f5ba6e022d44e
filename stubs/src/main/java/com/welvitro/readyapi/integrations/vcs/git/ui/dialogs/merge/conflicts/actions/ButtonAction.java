// Stand-in for the host platform's actions of the merge-conflicts toolbar.
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions;

public enum ButtonAction {
    GOTO_PREVIOUS_COFLICT,
    GOTO_NEXT_COFLICT,
    MERGE_ALL_FROM_LOCAL,
    MERGE_ALL_FROM_REMOTE,
    MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD,
    MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD
}
