// Stand-in for the host platform's base of a merge comparison tree node: the compared node and the side shown.
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;

public abstract class BaseUIMergeTreeNode<T extends InternalXmlTreeNode> implements UITreeNode {
    protected final T node;
    private Mode mode;

    protected BaseUIMergeTreeNode(T node) {
        this.node = node;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * A node that holds other elements on the side shown has no value of its own.
     */
    public boolean isContainerNode() {
        return node.isContainer(mode);
    }
}
