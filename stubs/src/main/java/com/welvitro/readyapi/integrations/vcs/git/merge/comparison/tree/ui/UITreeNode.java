// Stand-in for the host platform's node of a merge comparison tree that shows one side of the merge.
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

public interface UITreeNode {
    /**
     * The side of the merge a tree shows: the local version, the remote one or the merged result.
     */
    enum Mode {
        OURS, THEIRS, RESULT
    }

    Mode getMode();

    String getValue();
}
