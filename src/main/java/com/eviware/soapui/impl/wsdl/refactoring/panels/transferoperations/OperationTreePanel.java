/*
 * One side of the pairing view: a titled NodePairPanel whose tree root holds the shared
 * OperationPairs and is drawn by OperationPairTreeRenderer. The tree starts with only that root.
 * setOperations later installs a filled model along with the map from each operation to its node.
 * select uses that map to highlight an operation by value.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.refactoring.panels.NodePairPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.NodePairTree;
import com.eviware.soapui.support.swing.TreePathUtils;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.wsdl.BindingOperation;

class OperationTreePanel<T> extends NodePairPanel {

    /**
     * Lookup from operation to its tree node. It is empty until setOperations supplies the map
     * built with the current model.
     */
    private HashMap<T, TreeNode> nodes = new HashMap<T, TreeNode>();

    OperationTreePanel(String title, OperationPairs operationPairs, boolean isSource) {
        super(title);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(operationPairs);
        DefaultTreeModel emptyTreeModel = new DefaultTreeModel(root);

        NodePairTree<WsdlOperation, BindingOperation> tree = new NodePairTree<WsdlOperation, BindingOperation>(emptyTreeModel, isSource, operationPairs);
        setTree(emptyTreeModel, tree);

        tree.setCellRenderer(new OperationPairTreeRenderer(operationPairs, isSource));
    }

    public void select(T operation) {
        if (operation != null) {
            // The operation is found through the map, not by searching the tree, so the map must
            // match the model that is currently shown.
            TreeNode treeNode = nodes.get(operation);
            TreePath path = TreePathUtils.getPath(treeNode);
            selectPath(path);
        } else {
            selectPath(null);
        }
    }

    public void setOperations(DefaultTreeModel treeModel, HashMap<T,TreeNode> nodes) {
        // The map is replaced together with the model, so that lookups in select stay in step with
        // the nodes on screen.
        this.nodes = nodes;

        setTreeModel(treeModel);
    }
}
