// Stand-in for the host platform's side of a drag and drop between the refactoring trees: the item under a point.
package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import java.awt.Point;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class TreeItemDragAndDropable<T> {
    private final JTree tree;

    protected TreeItemDragAndDropable(JTree tree) {
        this.tree = tree;
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * The path of the row under the point, or null.
     */
    public TreePath getPathAt(Point point) {
        return tree.getPathForLocation(point.x, point.y);
    }

    /**
     * The item of the row under the point; null over no row or over a row of another kind (the root).
     */
    public T getItemAt(Point point) {
        TreePath path = getPathAt(point);
        return path == null ? null : adapt(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
    }

    protected abstract T adapt(Object userObject);
}
