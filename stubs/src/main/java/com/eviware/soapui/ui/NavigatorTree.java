// Stand-in for the host platform's navigator tree component.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NavigatorTree extends JTree {
    public NavigatorTree(TreeModel model) {
        super(model);
    }

    /**
     * A tree of the workspace's items that the filter accepts.
     */
    public NavigatorTree(Workspace workspace, NavigatorModelItemFilter filter) {
        this(new FilteredModelItemTreeModel(workspace, filter));
    }

    /**
     * Expands every row shown now, so the nodes under them show too.
     */
    public void expandCurrentlyVisibleNodes() {
        for (int row = getRowCount() - 1; row >= 0; row--) {
            expandRow(row);
        }
    }

    /**
     * The model item of the selected node, or null when nothing is selected.
     */
    public ModelItem getSelectedModelItem() {
        TreePath path = getSelectionPath();
        if (path == null) {
            return null;
        }
        Object node = path.getLastPathComponent();
        if (node instanceof SoapUITreeNode treeNode) {
            return treeNode.getModelItem();
        }
        return node instanceof ModelItem modelItem ? modelItem : null;
    }
}
