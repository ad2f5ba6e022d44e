// Stand-in for the host platform's node of a merge comparison tree, as the merge-conflicts dialog shows it.
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree;

public interface MergeTreeNode {
    String getValue();
}
