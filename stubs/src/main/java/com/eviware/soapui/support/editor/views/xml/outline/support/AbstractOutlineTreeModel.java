// Stand-in for the host platform's tree-table model of an outline view: column 0 is the tree, the other columns
// show the node itself, which the renderers and editors read.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

public abstract class AbstractOutlineTreeModel<T extends OutlineTreeNode> extends AbstractTreeTableModel {
    public static final Class<?> HIERARCHICAL_COLUMN_CLASS = TreeTableModel.class;
    private boolean editable;

    public abstract T getRootNode();

    /**
     * The class of the node column, so tables can set a renderer and editor for it.
     */
    protected abstract Class<T> getNodeClass();

    @Override
    public Object getRoot() {
        return getRootNode();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? HIERARCHICAL_COLUMN_CLASS : getNodeClass();
    }

    @Override
    public Object getValueAt(Object node, int column) {
        return node;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((OutlineTreeNode) parent).getChild(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return parent == null ? 0 : ((OutlineTreeNode) parent).getChildCount();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return ((OutlineTreeNode) parent).getIndexOfChild(child);
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((OutlineTreeNode) node).isLeaf();
    }

    /**
     * Only leaf values (column 1) can be edited, and only in an editable model.
     */
    @Override
    public boolean isCellEditable(Object node, int column) {
        return editable && column == 1 && ((OutlineTreeNode) node).isLeaf();
    }

    public void fireTreeStructureChanged(OutlineTreeNode node) {
        fireStructureChanged(node.getTreePath());
    }

    protected void fireNewRoot() {
        fireStructureChanged(getRoot() == null ? null : new TreePath(getRoot()));
    }

    private void fireStructureChanged(TreePath path) {
        XmlTreeTableModelEvent event = new XmlTreeTableModelEvent(this, path, null, null, -1);
        for (TreeModelListener listener : modelSupport.getTreeModelListeners()) {
            listener.treeStructureChanged(event);
        }
    }

    /**
     * Tells the listeners that the value (column 1) of the node changed.
     */
    protected void fireNodeChanged(OutlineTreeNode node) {
        OutlineTreeNode parent = node.getParent();
        XmlTreeTableModelEvent event = parent == null ? new XmlTreeTableModelEvent(this, new TreePath(node), null, null, 1)
                : new XmlTreeTableModelEvent(this, parent.getTreePath(), new int[]{parent.getIndexOfChild(node)},
                new Object[]{node}, 1);
        for (TreeModelListener listener : modelSupport.getTreeModelListeners()) {
            listener.treeNodesChanged(event);
        }
    }

    public void release() {
    }
}
