// Stand-in for the host platform's node of an outline tree table (XML or JSON message shown as a tree).
package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.tree.TreePath;

public interface OutlineTreeNode {
    String getNodeName();

    /**
     * The node's value as text: the text of a leaf, null for a node with children.
     */
    String getNodeText();

    int getChildCount();

    OutlineTreeNode getChild(int index);

    int getIndexOfChild(Object child);

    OutlineTreeNode getParent();

    default boolean isLeaf() {
        return getChildCount() == 0;
    }

    /**
     * The path from the root node to this one.
     */
    default TreePath getTreePath() {
        OutlineTreeNode parent = getParent();
        return parent == null ? new TreePath(this) : parent.getTreePath().pathByAddingChild(this);
    }
}
