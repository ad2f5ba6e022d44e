// Stand-in for the host platform's tree path helper.
package com.eviware.soapui.support.swing;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreePathUtils {
    /**
     * The path from the root to the node; null for no node.
     */
    public static TreePath getPath(TreeNode node) {
        if (node == null) {
            return null;
        }
        TreePath parentPath = getPath(node.getParent());
        return parentPath == null ? new TreePath(node) : parentPath.pathByAddingChild(node);
    }
}
