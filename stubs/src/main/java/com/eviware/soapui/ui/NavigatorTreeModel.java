// Stand-in for the host platform's navigator tree model: the workspace, its projects and their children, with
// the test properties of a project as extra leaves when they are switched on. The filter picks the items shown.
package com.eviware.soapui.ui;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NavigatorTreeModel implements TreeModel {
    private final Workspace workspace;
    private final NavigatorModelItemFilter filter;
    private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();
    private boolean showProperties;

    public NavigatorTreeModel(Workspace workspace, NavigatorModelItemFilter filter) {
        this.workspace = workspace;
        this.filter = filter;
    }

    public boolean isShowProperties() {
        return showProperties;
    }

    public void setShowProperties(boolean showProperties) {
        this.showProperties = showProperties;
        reload();
    }

    public void reload() {
        TreeModelEvent event = new TreeModelEvent(this, new TreePath(workspace));
        for (TreeModelListener listener : listeners) {
            listener.treeStructureChanged(event);
        }
    }

    private List<Object> getChildren(Object parent) {
        List<Object> children = new ArrayList<>();
        if (parent instanceof ModelItem item) {
            item.getChildren().stream().filter(filter::accepts).forEach(children::add);
            if (showProperties && item instanceof WsdlProject project) {
                for (PropertyConfig property : project.getConfig().getPropertyList()) {
                    children.add(new PropertyNode(property.getName()));
                }
            }
        }
        return children;
    }

    @Override
    public Object getRoot() {
        return workspace;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return getChildren(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return getChildren(parent).indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * A test property shown under its project.
     */
    public record PropertyNode(String name) {
        @Override
        public String toString() {
            return name;
        }
    }
}
