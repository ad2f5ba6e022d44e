// Stand-in for the host platform's tree of a project's APIs to pick items from; its subclasses choose which items
// it shows. The selection is kept in an observable list.
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import java.awt.BorderLayout;
import java.awt.Component;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class ApisTreePanel extends JPanel {
    private final ObservableList<ModelItem> selectedModelItems = FXCollections.observableArrayList();
    private final JTree tree;

    /**
     * Shows the APIs of the item's project; the item itself is selected when the tree shows it.
     */
    protected ApisTreePanel(ModelItem calledModelItem) {
        super(new BorderLayout());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(calledModelItem);
        for (ModelItem api : project.getInterfaceList()) {
            addNode(root, api);
        }
        tree = new JTree(root);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                          boolean expanded, boolean leaf, int row, boolean focus) {
                Object item = ((DefaultMutableTreeNode) value).getUserObject();
                return super.getTreeCellRendererComponent(tree, item instanceof ModelItem modelItem
                        ? modelItem.getName() : value, selected, expanded, leaf, row, focus);
            }
        });
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        tree.addTreeSelectionListener(event -> {
            TreePath[] paths = tree.getSelectionPaths();
            selectedModelItems.setAll(paths == null ? new ModelItem[0] : java.util.Arrays.stream(paths)
                    .map(path -> (ModelItem) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())
                    .toArray(ModelItem[]::new));
        });
        selectItem(calledModelItem);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Whether the tree shows the item (with the shown items below it).
     */
    protected abstract boolean isShown(ModelItem modelItem);

    private void addNode(DefaultMutableTreeNode parent, ModelItem modelItem) {
        if (!isShown(modelItem)) {
            return;
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(modelItem);
        parent.add(node);
        for (ModelItem child : modelItem.getChildren()) {
            addNode(node, child);
        }
    }

    public void selectItem(ModelItem modelItem) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (var nodes = root.depthFirstEnumeration(); nodes.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == modelItem) {
                TreePath path = new TreePath(node.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
            }
        }
    }

    public JTree getTree() {
        return tree;
    }

    public ObservableList<ModelItem> getSelectedModelItems() {
        return selectedModelItems;
    }

    /**
     * The selection as a source of list changes only, so that a listener may be written as a plain lambda.
     */
    public SelectedModelItems selectedModelItems() {
        return selectedModelItems::addListener;
    }

    public interface SelectedModelItems {
        void addListener(ListChangeListener<ModelItem> listener);
    }
}
