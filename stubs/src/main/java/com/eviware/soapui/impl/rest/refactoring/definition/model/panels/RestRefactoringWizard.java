// Stand-in for the host platform's wizard that refactors a REST service against a new definition: step 1 shows the
// old and new items side by side, paired; step 2 (RestManualRefactoringPanel) settles their differences and applies them.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.AbstractDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestNodePairPanel;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestNodePairTree;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestOperationPairTreeRenderer;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestOperationPairs;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RestRefactoringWizard {
    /**
     * The wizard context key of the RestOperationPairs that step 2 reads.
     */
    public static final String PAIRS = "pairs";

    private final WizardDialog wizardDialog;

    public RestRefactoringWizard(AbstractRestService service, RestRefactoringData newService,
                                 Map<AbstractDefinitionManager.Param, Object> params) {
        // step 2 is drawn by JavaFX: a first JFXPanel starts its runtime, which stays up when the wizard closes
        new JFXPanel();
        Platform.setImplicitExit(false);
        List<WizardStepPanel> steps = List.of(new PairingStep(service, (RestRefactoringService) newService),
                new RestManualRefactoringPanel(service, params));
        wizardDialog = new WizardDialog("Refactor Definition", "Refactor " + service.getName(), new Dimension(1100, 860),
                steps, null, null, null);
        wizardDialog.setFinishButtonText("Apply");
    }

    public WizardDialog getWizardDialog() {
        return wizardDialog;
    }

    /**
     * The old service and its new definition as two trees; selecting an item selects its counterpart.
     */
    static class PairingStep extends WizardStepPanel {
        private final RestOperationPairs pairs;
        private final PairPanel<Object, Object> oldPanel;
        private final PairPanel<Object, Object> newPanel;

        PairingStep(AbstractRestService service, RestRefactoringService newService) {
            super();
            pairs = new RestOperationPairs(service, newService);
            oldPanel = new PairPanel<>(oldTree(service), pairs, true);
            newPanel = new PairPanel<>(newTree(newService), pairs, false);
            oldPanel.setOther(newPanel);
            newPanel.setOther(oldPanel);
            oldPanel.follow(newPanel);
            newPanel.follow(oldPanel);
            setLayout(new GridLayout(1, 1));
            doBuild();
            setReadyToProceed(true);
        }

        @Override
        public String getStepName() {
            return "Pair the items of the service with those of the new definition";
        }

        @Override
        protected Component build() {
            SBPanel trees = new SBPanel(new GridLayout(1, 2));
            trees.add(oldPanel);
            trees.add(newPanel);
            return trees;
        }

        @Override
        public void onDisplay() {
            getContext().put(PAIRS, pairs);
        }

        @Override
        public boolean proceed() {
            return true;
        }

        private static DefaultMutableTreeNode oldTree(AbstractRestService service) {
            return tree(service, service.getResourceList(), resource -> ((RestResource) resource).getRestMethodList(),
                    method -> ((RestMethod) method).getRequestList());
        }

        private static DefaultMutableTreeNode newTree(RestRefactoringService newService) {
            return tree(newService, newService.getOperationList(), resource -> ((RestRefactoringResource) resource).getRestMethodList(),
                    method -> ((RestRefactoringMethod) method).getRequestList());
        }

        /**
         * The service, its resources, their methods and the methods' requests as tree nodes.
         */
        private static DefaultMutableTreeNode tree(Object service, List<?> resources, Function<Object, List<?>> methods,
                                                   Function<Object, List<?>> requests) {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(service);
            for (Object resource : resources) {
                DefaultMutableTreeNode resourceNode = new DefaultMutableTreeNode(resource);
                for (Object method : methods.apply(resource)) {
                    DefaultMutableTreeNode methodNode = new DefaultMutableTreeNode(method);
                    requests.apply(method).forEach(request -> methodNode.add(new DefaultMutableTreeNode(request)));
                    resourceNode.add(methodNode);
                }
                root.add(resourceNode);
            }
            return root;
        }
    }

    static class PairPanel<SRC, DEST> extends RestNodePairPanel<SRC, DEST> {
        private final RestOperationPairs pairs;

        PairPanel(DefaultMutableTreeNode root, RestOperationPairs pairs, boolean source) {
            this.pairs = pairs;
            DefaultTreeModel model = new DefaultTreeModel(root);
            RestNodePairTree<SRC, DEST> tree = new RestNodePairTree<>(model, source);
            tree.setCellRenderer(new RestOperationPairTreeRenderer(pairs, source));
            setTree(model, tree);
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }

        /**
         * Selecting an item here selects the item it is paired with on the other side, or nothing there.
         */
        void follow(PairPanel<?, ?> other) {
            getTree().addTreeSelectionListener(event -> {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
                setToggleCount(node);
                if (node != null && getTree().hasFocus()) {
                    Object item = node.getUserObject();
                    Object counterpart = item instanceof RestRefactoringData data ? pairs.getSource(data)
                            : pairs.getDestination((ModelItem) item);
                    other.selectPath(other.pathOf(counterpart));
                }
            });
        }

        private TreePath pathOf(Object item) {
            Enumeration<?> nodes = ((DefaultMutableTreeNode) getTree().getModel().getRoot()).breadthFirstEnumeration();
            while (item != null && nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                if (node.getUserObject() == item) {
                    return new TreePath(node.getPath());
                }
            }
            return null;
        }
    }
}
