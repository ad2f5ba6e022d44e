// Stand-in for the host platform's module panel of the project overview that lists the items of one module
// in a tree; a double click selects an item in the navigator and opens it. It registers on the event bus for its
// handlers.
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class ModulePanelTreeBase extends ModulePanelBase {
    private static final String TREE_CARD = "tree";
    private static final String NO_ITEMS_CARD = "noItems";

    private ProjectTopModelItem treeRootModelItem;
    // Set while the base constructor builds the content, before this class's fields are initialized.
    private SBPanel contentPanel;
    private NavigatorTree navigatorTree;
    /**
     * Test suites added to or removed from the project, and test cases and steps added to, removed from or moved in
     * its suites, take their places in the tree.
     */
    private final PropertyChangeListener testSuitesListener = event -> {
        if (event.getPropertyName().startsWith("testSuite")) {
            UISupport.invokeLater(this::updatePanel);
        }
    };
    private final TestSuiteListener testsListener = new TestSuiteListenerAdapter() {
        @Override
        public void testCaseAdded(TestCase testCase) {
            UISupport.invokeLater(ModulePanelTreeBase.this::updatePanel);
        }

        @Override
        public void testCaseRemoved(TestCase testCase) {
            UISupport.invokeLater(ModulePanelTreeBase.this::updatePanel);
        }

        @Override
        public void testStepAdded(TestStep testStep, int index) {
            UISupport.invokeLater(ModulePanelTreeBase.this::updatePanel);
        }

        @Override
        public void testStepRemoved(TestStep testStep, int index) {
            UISupport.invokeLater(ModulePanelTreeBase.this::updatePanel);
        }

        @Override
        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            UISupport.invokeLater(ModulePanelTreeBase.this::updatePanel);
        }
    };

    public ModulePanelTreeBase(ProjectTopModelItem treeRootModelItem, TestRunnerTriggerActions runnerMaker) {
        super((WsdlProjectPro) treeRootModelItem.getProject(), runnerMaker);
        this.treeRootModelItem = treeRootModelItem;
        navigatorTree = new NavigatorTree(new DefaultTreeModel(new ItemNode(treeRootModelItem)));
        navigatorTree.setRootVisible(false);
        navigatorTree.setShowsRootHandles(isShowNavigatorRootHandles());
        navigatorTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ModelItem modelItem = navigatorTree.getSelectedModelItem();
                if (e.getClickCount() == 2 && modelItem != null) {
                    openItem(modelItem);
                }
            }
        });
        contentPanel.add(new JScrollPane(navigatorTree), TREE_CARD);
        contentPanel.add(SBLabelFactory.createDefaultLabelNoUppercase(getNoItemsLabelText()).build(), NO_ITEMS_CARD);
        updatePanel();
        treeRootModelItem.addPropertyChangeListener(testSuitesListener);
        EventBus.getEventBus().register(this);
    }

    @Override
    protected JComponent buildContentPanel() {
        contentPanel = new SBPanel(new CardLayout());
        return contentPanel;
    }

    /**
     * Rebuilds the tree from the project: the items that this module accepts, with their accepted
     * children. With none, the panel says so instead.
     */
    protected void updatePanel() {
        ItemNode root = new ItemNode(treeRootModelItem);
        addChildren(root, treeRootModelItem);
        navigatorTree.setModel(new DefaultTreeModel(root));
        if (supportsExpandingTreeNodes()) {
            for (int row = 0; row < navigatorTree.getRowCount(); row++) {
                navigatorTree.expandRow(row);
            }
        }
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, root.getChildCount() == 0 ? NO_ITEMS_CARD : TREE_CARD);
    }

    private void addChildren(ItemNode node, ModelItem modelItem) {
        for (ModelItem child : modelItem.getChildren()) {
            if (acceptsProjectItem(child)) {
                if (child instanceof WsdlTestSuite testSuite) {
                    testSuite.removeTestSuiteListener(testsListener);
                    testSuite.addTestSuiteListener(testsListener);
                }
                ItemNode childNode = new ItemNode(child);
                node.add(childNode);
                addChildren(childNode, child);
            }
        }
    }

    public NavigatorTree getNavigatorTree() {
        return navigatorTree;
    }

    protected void openItem(ModelItem modelItem) {
        UISupport.selectAndShow(modelItem);
    }

    protected void addDragAndDropSupport() {
        navigatorTree.setDragEnabled(true);
    }

    protected boolean supportsExpandingTreeNodes() {
        return false;
    }

    protected boolean isShowNavigatorRootHandles() {
        return false;
    }

    protected abstract boolean acceptsProjectItem(ModelItem modelItem);

    protected abstract String getNoItemsLabelText();

    public void release() {
        EventBus.getEventBus().unregister(this);
        treeRootModelItem.removePropertyChangeListener(testSuitesListener);
        getProject().getTestSuiteList().forEach(testSuite -> testSuite.removeTestSuiteListener(testsListener));
    }

    private static class ItemNode extends DefaultMutableTreeNode implements SoapUITreeNode {
        ItemNode(ModelItem modelItem) {
            super(modelItem);
        }

        @Override
        public ModelItem getModelItem() {
            return (ModelItem) getUserObject();
        }
    }
}
