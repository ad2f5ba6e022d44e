/*
 * Wizard step where the user picks one existing API from a navigator tree of the workspace. The
 * tree is filtered to open projects that contain an interface with operations, and to those
 * interfaces. A tree selection listener tracks the picked Interface and turns readiness on only
 * while an Interface node is selected. onDisplay attaches that listener and proceed detaches it.
 * proceed stores the Interface in the context under SELECTED_API_KEY, where
 * ExistingAPIGeneratorPanel reads it.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseServiceFromExistingEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.panels.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ExistingAPIPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(ExistingAPIPanel.class);
    /**
     * The last Interface selected in the tree. Moving the selection to another node does not clear
     * it, but readiness is turned off.
     */
    private Interface iface;
    private NavigatorTree navigatorTree;
    private TreeSelectionListener treeSelectionListener;

    public ExistingAPIPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
        // The step starts blocked until an Interface node is selected.
        setReadyToProceed(false);
    }

    @Override
    public boolean proceed() {
        getContext().put(WizardDialog.SELECTED_API_KEY, iface);
        Analytics.getAnalyticsManager().trackEvent(new ChooseServiceFromExistingEvent());
        // Detaching the listener here stops later tree events from changing this step's readiness.
        // onDisplay attaches it again.
        navigatorTree.removeTreeSelectionListener(treeSelectionListener);
        return true;
    }

    @Override
    public String getStepName() {
        return messages.get("ExistingAPIPanel.StepName");
    }

    @Override
    protected Component build() {
        JPanel existingAPI = new SBPanel(new MigLayout("wrap",
                "[grow, fill]",
                "8[]8[grow,fill]0"));

        JLabel description = SBLabelFactory.createDefaultLabel(messages.get("ExistingAPIPanel.Description"))
                .labelSize(LabelSize.H6)
                .build();
        existingAPI.add(description);

        NavigatorModelItemFilter interfaceFilter = new NavigatorModelItemFilter() {
            @Override
            public boolean canExclude(Class<? extends ModelItem> modelItemClass) {
                // Uses equals, so only the exact Interface class is marked as not excludable.
                // Every other class, subclasses included, can be excluded.
                return !modelItemClass.equals(Interface.class);
            }

            @Override
            public boolean accepts(ModelItem modelItem) {
                // Cases are tried in order. AbstractInterface nodes show only if they have
                // operations. Project nodes show only if the project is open and at least one of
                // its interfaces has operations. Any other item is rejected.
                return switch(modelItem) {
                    case AbstractInterface abstractInterface -> hasOperations(abstractInterface);
                    case Project project -> project.isOpen()
                            && !project.getInterfaceList().isEmpty()
                            && isProjectHasOperations(project);
                    default -> false;
                };
            }
        };
        navigatorTree = new NavigatorTree(ApplicationEnvironment.getWorkspace(), interfaceFilter);
        navigatorTree.setRootVisible(false);
        navigatorTree.setShowsRootHandles(true);
        // Single selection keeps at most one Interface as the result.
        navigatorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        navigatorTree.expandCurrentlyVisibleNodes();

        JPanel treePanel = new SBPanel(new BorderLayout());
        treePanel.add(navigatorTree);

        treeSelectionListener = e -> {
            // The new lead path is null when the selection is cleared, which falls through to
            // disabling proceed.
            if (e.getNewLeadSelectionPath() != null) {
                SoapUITreeNode treeNode = (SoapUITreeNode) e.getNewLeadSelectionPath().getLastPathComponent();

                ModelItem modelItem;
                // Only an Interface node stores the selection and enables proceed. A project node
                // or any other node disables it.
                if ((modelItem = treeNode.getModelItem()) instanceof Interface) {
                    Interface interfaceInstance = (Interface) modelItem;

                    iface = interfaceInstance;
                    setReadyToProceed(true);

                    return;
                }
            }
            setReadyToProceed(false);
        };

        CommonJScrollPane treeScroller = new CommonJScrollPane(treePanel);
        treeScroller.setBorder(PanelFactory.buildBorder(UIManager.getInt("Panel.arcRadius"), new Insets(12, 8, 12, 8)));
        treeScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treeScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        existingAPI.add(treeScroller);

        return existingAPI;
    }

    @Override
    public void onDisplay() {
        navigatorTree.addTreeSelectionListener(treeSelectionListener);
    }

    private boolean hasOperations(AbstractInterface iface) {
        return !iface.getAllOperations().isEmpty();
    }

    /**
     * Returns true at the first interface with operations. Each interface is cast to
     * AbstractInterface, which throws for any other implementation.
     */
    private boolean isProjectHasOperations(Project wsdlProject) {
        for (Interface iface : wsdlProject.getInterfaceList()) {
            if (hasOperations((AbstractInterface) iface)) {
                return true;
            }
        }
        return false;
    }

}
