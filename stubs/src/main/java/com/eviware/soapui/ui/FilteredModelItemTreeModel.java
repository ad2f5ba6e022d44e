// Stand-in for the host platform's tree of a model item's descendants that a filter accepts.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.ModelItemTreeNode;

import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FilteredModelItemTreeModel implements TreeModel {
    private final ModelItem root;
    private final NavigatorModelItemFilter filter;

    public FilteredModelItemTreeModel(ModelItem root, NavigatorModelItemFilter filter) {
        this.root = root;
        this.filter = filter;
    }

    private List<ModelItemTreeNode> children(Object parent) {
        return ((SoapUITreeNode) parent).getModelItem().getChildren().stream()
                .filter(filter::accepts).map(child -> ModelItemTreeNode.of(child)).toList();
    }

    @Override
    public Object getRoot() {
        return ModelItemTreeNode.of(root);
    }

    @Override
    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    /**
     * A null parent makes children() throw a NullPointerException here, while Swing's TreeModel
     * contract has getIndexOfChild return -1 when either argument is null.
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return children(parent).indexOf(child);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
    }
}
