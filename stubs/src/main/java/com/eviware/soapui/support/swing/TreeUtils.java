// Stand-in for the host platform's tree helpers.
package com.eviware.soapui.support.swing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeUtils {
    /**
     * Expands (or collapses) the path and every path below it.
     */
    public static void expandAll(JTree tree, TreePath path, boolean expand) {
        TreeModel model = tree.getModel();
        Object node = path.getLastPathComponent();
        for (int i = 0; i < model.getChildCount(node); i++) {
            expandAll(tree, path.pathByAddingChild(model.getChild(node, i)), expand);
        }
        if (expand) {
            tree.expandPath(path);
        } else {
            tree.collapsePath(path);
        }
    }
}
