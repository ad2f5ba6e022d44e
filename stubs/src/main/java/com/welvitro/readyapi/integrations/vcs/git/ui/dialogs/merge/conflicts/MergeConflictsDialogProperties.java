// Stand-in for the host platform's style values of the merge-conflicts dialog.
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

import com.welvitro.ready.ui.style.GlobalColors;

import java.awt.Color;

public class MergeConflictsDialogProperties {
    public static final Color TREE_ACTION_PANEL_BORER_COLOR = GlobalColors.GAINSBORO;
    public static final Color DEFAULT_BORDER_COLOR = GlobalColors.GAINSBORO;
}
