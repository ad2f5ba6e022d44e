// Stand-in for the host platform's tree of one side (old or new schema) of a message mapping.
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.NodePairPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.NodePairTree;
import com.eviware.soapui.support.swing.TreePathUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MetaModelPanel extends NodePairPanel<MetaModel, MetaModel> {
    private final MetaModelNodeRenderer renderer;
    private final Map<MetaModel, DefaultMutableTreeNode> nodes = new HashMap<>();
    private MetaModel metaModel;
    private boolean filterDefaultTransformation;

    public MetaModelPanel(String title, MetaModel metaModel, boolean source) {
        super(title);
        DefaultTreeModel treeModel = new DefaultTreeModel(null);
        NodePairTree<MetaModel, MetaModel> tree = new NodePairTree<>(treeModel, source, null);
        setTree(treeModel, tree);
        renderer = new MetaModelNodeRenderer(source);
        tree.setCellRenderer(renderer);
        setMetaModel(metaModel);
    }

    /**
     * Shows the meta model's nodes, all expanded; null shows none.
     */
    public void setMetaModel(MetaModel metaModel) {
        this.metaModel = metaModel;
        nodes.clear();
        setTreeModel(new DefaultTreeModel(metaModel == null ? null : node(metaModel)));
        for (int row = 0; row < getTree().getRowCount(); row++) {
            getTree().expandRow(row);
        }
    }

    private DefaultMutableTreeNode node(MetaModel model) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(model);
        nodes.put(model, node);
        for (MetaModel child : model.getChildren()) {
            if (!filterDefaultTransformation || !child.isDefaultTransformation()) {
                node.add(node(child));
            }
        }
        return node;
    }

    /**
     * Selects the node's row, when it is shown; null clears the selection.
     */
    public void select(MetaModel model) {
        selectPath(model == null ? null : TreePathUtils.getPath(nodes.get(model)));
    }

    /**
     * Hides the nodes that are mapped onto nodes of their own name, with all their children: what needs no choice.
     */
    public void setFilterDefaultTransformation(boolean filter) {
        filterDefaultTransformation = filter;
        setMetaModel(metaModel);
    }

    public void setShowNamespaces(boolean showNamespaces) {
        renderer.setShowNamespaces(showNamespaces);
        nodes.values().forEach(((DefaultTreeModel) getTree().getModel())::nodeChanged);
    }
}
