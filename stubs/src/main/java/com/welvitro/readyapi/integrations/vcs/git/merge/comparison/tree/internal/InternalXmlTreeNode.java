// Stand-in for the host platform's node of a three-way merge comparison: one element of the project file in the
// local version, the remote version and the merged result (a side lacks it when null).
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;

public class InternalXmlTreeNode {
    private final ConfigTreeNode ours;
    private final ConfigTreeNode theirs;
    private final ConfigTreeNode result;

    public InternalXmlTreeNode(ConfigTreeNode ours, ConfigTreeNode theirs, ConfigTreeNode result) {
        this.ours = ours;
        this.theirs = theirs;
        this.result = result;
    }

    public ConfigTreeNode getOurs() {
        return ours;
    }

    public ConfigTreeNode getTheirs() {
        return theirs;
    }

    public ConfigTreeNode getResult() {
        return result;
    }

    public String getOursValue() {
        return ours == null ? null : ours.getValue();
    }

    public String getTheirsValue() {
        return theirs == null ? null : theirs.getValue();
    }

    public String getResultValue() {
        return result == null ? null : result.getValue();
    }

    public boolean isContainer(UITreeNode.Mode mode) {
        ConfigTreeNode side = mode == null ? null : switch (mode) {
            case OURS -> ours;
            case THEIRS -> theirs;
            case RESULT -> result;
        };
        return side != null && side.hasChildElements();
    }
}
