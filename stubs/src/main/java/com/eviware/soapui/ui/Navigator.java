// Stand-in for the host platform's navigator: a tree of the workspace's projects and their items. Selecting an
// item posts a selection message and hands the item to the display callback; it owns the test-properties toggle.
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.SaveExpandedNodesController;
import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.support.ChannelUpdatedMessage;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.tree.nodes.WorkspaceTreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.ready.TogglePropertiesTask;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;

public class Navigator extends JPanel {
    private final Workspace workspace;
    private final NavigatorTreeModel treeModel;
    private final NavigatorTree mainTree;
    private final TogglePropertiesTask togglePropertiesTask;
    private boolean reloadingForAddedProject;
    /**
     * Remembers the expanded nodes of each project across starts; held here, as the event bus holds it weakly.
     */
    private final SaveExpandedNodesController expandedNodes;
    /**
     * Operations added to, removed from or updated in a service (renamed by Update Definition) take their places
     * and names in the tree; a removed one is not expanded again.
     */
    private final PropertyChangeListener operationsChangedListener = event -> {
        if (event.getPropertyName().startsWith("operation")) {
            reloadKeepingExpansion(event.getOldValue() instanceof ModelItem removed ? removed : null);
        }
    };
    /**
     * A service added to an open project takes its place in the tree.
     */
    private final PropertyChangeListener interfaceAddedListener = event -> {
        ((ModelItem) event.getNewValue()).addPropertyChangeListener(operationsChangedListener);
        reloadKeepingExpansion(null);
    };
    /**
     * Test cases and test steps added, removed or moved in a test suite take their places in the tree.
     */
    private final TestSuiteListener testsChangedListener = new TestSuiteListenerAdapter() {
        @Override
        public void testCaseAdded(TestCase testCase) {
            reloadKeepingExpansion(null);
        }

        @Override
        public void testStepAdded(TestStep testStep, int index) {
            reloadKeepingExpansion(null);
        }

        @Override
        public void testStepRemoved(TestStep testStep, int index) {
            reloadKeepingExpansion(null);
        }

        @Override
        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            reloadKeepingExpansion(null);
        }
    };
    private final PropertyChangeListener testSuiteAddedListener = event -> {
        followTests((TestSuite) event.getNewValue());
        reloadKeepingExpansion(null);
    };

    public Navigator(Workspace workspace, NavigatorModelItemFilter filter, Consumer<ModelItem> displayCallback) {
        super(new BorderLayout());
        this.workspace = workspace;
        treeModel = new NavigatorTreeModel(workspace, filter);
        mainTree = new NavigatorTree(treeModel);
        mainTree.setRootVisible(false);
        mainTree.setShowsRootHandles(true);
        mainTree.setCellRenderer(new ModelItemCellRenderer());
        mainTree.addTreeSelectionListener(event -> {
            if (reloadingForAddedProject) {
                return;
            }
            ModelItem item = getSelectedItem();
            EventBus.getEventBus().post(new ModelItemSelectionMessage(item, this));
            if (item != null) {
                displayCallback.accept(item);
            }
        });
        mainTree.addMouseListener(new PopupMouseListener());
        expandedNodes = new SaveExpandedNodesController(workspace);
        expandedNodes.createExpandedNodeMap();
        restoreExpansion(new TreePath(workspace));
        mainTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                rememberExpansion(event.getPath(), true);
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                rememberExpansion(event.getPath(), false);
            }
        });
        add(new CommonJScrollPane(mainTree), BorderLayout.CENTER);
        workspace.addWorkspaceListener(new TreeUpdater());
        workspace.getProjectList().forEach(this::followProject);
        EventBus.getEventBus().register(this);
        togglePropertiesTask = new TogglePropertiesTask(this, workspace);
        EventBus.getEventBus().register(togglePropertiesTask);
        EntryRegistry.registerNavigator(mainTree, filter);
    }

    public JTree getMainTree() {
        return mainTree;
    }

    public NavigatorTreeModel getTreeModel() {
        return treeModel;
    }

    public boolean areTestPropertiesVisible() {
        return treeModel.isShowProperties();
    }

    public ModelItem getCurrentItem() {
        return getSelectedItem();
    }

    public ModelItem getSelectedItem() {
        TreePath path = mainTree.getSelectionPath();
        return path != null && path.getLastPathComponent() instanceof ModelItem item ? item : null;
    }

    /**
     * The path from the workspace down to the item.
     */
    public TreePath getTreePath(ModelItem modelItem) {
        List<Object> nodes = new ArrayList<>();
        for (ModelItem item = modelItem; item != null; item = item.getParent()) {
            nodes.add(0, item);
        }
        if (nodes.isEmpty() || nodes.get(0) != workspace) {
            nodes.add(0, workspace);
        }
        return new TreePath(nodes.toArray());
    }

    /**
     * Selects the item that another part of the program selected, unless the message asks the
     * navigators to stay where they are.
     */
    @Handler
    public void handleModelItemSelection(ModelItemSelectionMessage message) {
        ModelItem item = message.getItemSelected();
        if (message.getSource() == this || item == null || !message.shouldPropagateToNavigators()
                || (!message.shouldForceSelect() && getSelectedItem() != null
                && ModelSupport.getModelItemProject(getSelectedItem()) == ModelSupport.getModelItemProject(item))) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            TreePath path = getTreePath(item);
            // an item of a multi-selection keeps the others selected
            if (mainTree.isPathSelected(path)) {
                return;
            }
            mainTree.setSelectionPath(path);
            mainTree.scrollPathToVisible(path);
        });
    }

    /**
     * A deleted item leaves the tree; the other expanded branches stay expanded.
     */
    @Handler
    public void handleModelItemDeletion(ModelItemDeletionMessage message) {
        reloadKeepingExpansion(message.getItemDeleted());
    }

    /**
     * A renamed channel takes its new place and width in the tree.
     */
    @Handler
    public void handleChannelUpdated(ChannelUpdatedMessage message) {
        reloadKeepingExpansion(null);
    }

    private void rememberExpansion(TreePath path, boolean expanded) {
        if (path.getLastPathComponent() instanceof ModelItem item && ModelSupport.getModelItemProject(item) != null) {
            expandedNodes.setItemExpandState(item, expanded);
            expandedNodes.saveWorkspaceExpandedNodesConfig();
            workspace.saveExpandedTreeNodes();
        }
    }

    /**
     * Expands the remembered nodes below the path.
     */
    private void restoreExpansion(TreePath path) {
        Object node = path.getLastPathComponent();
        for (int i = 0; i < treeModel.getChildCount(node); i++) {
            Object child = treeModel.getChild(node, i);
            if (child instanceof ModelItem item && ModelSupport.getModelItemProject(item) != null
                    && expandedNodes.getItemExpandState(item)) {
                TreePath childPath = path.pathByAddingChild(child);
                mainTree.expandPath(childPath);
                restoreExpansion(childPath);
            }
        }
    }

    /**
     * On the Swing thread the tree is reloaded at once, so it never paints a removed item.
     */
    private void reloadKeepingExpansion(ModelItem removedItem) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> reloadKeepingExpansion(removedItem));
            return;
        }
        Enumeration<TreePath> expanded = mainTree.getExpandedDescendants(new TreePath(workspace));
        TreePath selected = mainTree.getSelectionPath();
        treeModel.reload();
        if (expanded != null) {
            Collections.list(expanded).stream().filter(path -> !Arrays.asList(path.getPath()).contains(removedItem))
                    .forEach(mainTree::expandPath);
        }
        if (selected != null && !Arrays.asList(selected.getPath()).contains(removedItem)) {
            mainTree.setSelectionPath(selected);
        }
    }

    private void followProject(Project project) {
        project.addPropertyChangeListener("interfaceAdded", interfaceAddedListener);
        project.addPropertyChangeListener("testSuiteAdded", testSuiteAddedListener);
        project.getInterfaceList().forEach(service -> service.addPropertyChangeListener(operationsChangedListener));
        project.getTestSuiteList().forEach(this::followTests);
    }

    private void followTests(TestSuite testSuite) {
        if (testSuite instanceof WsdlTestSuite wsdlTestSuite) {
            wsdlTestSuite.addTestSuiteListener(testsChangedListener);
        }
    }

    private class TreeUpdater extends WorkspaceListenerAdapter {
        @Override
        public void projectAdded(Project project) {
            boolean select = WorkspaceTreeNode.isAddedProjectSelectionEnabled();
            followProject(project);
            // A project read again takes over the expanded nodes kept for its path.
            expandedNodes.saveWorkspaceExpandedNodesConfig();
            expandedNodes.createExpandedNodeMap();
            SwingUtilities.invokeLater(() -> {
                // The added project is selected right after, so the selection the reload clears is not announced.
                reloadingForAddedProject = true;
                try {
                    treeModel.reload();
                } finally {
                    reloadingForAddedProject = false;
                }
                restoreExpansion(new TreePath(workspace));
                if (select) {
                    mainTree.setSelectionPath(getTreePath(project));
                }
            });
        }

        @Override
        public void projectRemoved(Project project) {
            expandedNodes.removeProjectItem(project);
            project.removePropertyChangeListener("interfaceAdded", interfaceAddedListener);
            project.removePropertyChangeListener("testSuiteAdded", testSuiteAddedListener);
            SwingUtilities.invokeLater(() -> {
                treeModel.reload();
                restoreExpansion(new TreePath(workspace));
            });
        }
    }

    /**
     * Right-click selects the item under the pointer and shows its actions.
     */
    private class PopupMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            TreePath path = mainTree.getPathForLocation(e.getX(), e.getY());
            if (!e.isPopupTrigger() || path == null) {
                return;
            }
            if (mainTree.isPathSelected(path) && mainTree.getSelectionCount() > 1) {
                showMultiSelectionPopup(e);
                return;
            }
            mainTree.setSelectionPath(path);
            ModelItem item = getSelectedItem();
            if (item == null) {
                return;
            }
            JPopupMenu popup = new JPopupMenu();
            ActionList actions = ActionListBuilder.buildActions(item);
            for (int i = 0; i < actions.getActionCount(); i++) {
                popup.add(actions.getActionAt(i));
            }
            if (popup.getComponentCount() > 0) {
                popup.show(mainTree, e.getX(), e.getY());
            }
        }
    }

    /**
     * The actions that take every one of the selected items.
     */
    private void showMultiSelectionPopup(MouseEvent e) {
        ModelItem[] items = Arrays.stream(mainTree.getSelectionPaths()).map(TreePath::getLastPathComponent)
                .filter(ModelItem.class::isInstance).toArray(ModelItem[]::new);
        JPopupMenu popup = new JPopupMenu();
        for (MultiBaseAction action : Registries.getActionRegistry().getMultiActions(items)) {
            popup.add(new AbstractAction(action.getName()) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    action.perform(items, null);
                }
            });
        }
        if (popup.getComponentCount() > 0) {
            popup.show(mainTree, e.getX(), e.getY());
        }
    }

    private static class ModelItemCellRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof ModelItem item) {
                setText(item.getName());
                if (item.getIcon() != null) {
                    setIcon(item.getIcon());
                }
            }
            return this;
        }
    }
}
