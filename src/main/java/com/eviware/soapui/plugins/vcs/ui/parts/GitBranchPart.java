/*
 * Shows the selected project's Git branches in a combo box next to a create-branch button, and
 * switches the working branch when the user picks another entry. fillBranchList reads the branch
 * names from GitIntegration into the sorted branches list and raises branchListUpdated when they
 * changed. fillBranchListCombo later copies that list into the combo model and selects the
 * repository's current branch. updateComboInProgress stops item events fired by these code-driven
 * changes from being taken as user picks. A switch saves the project, may discard uncommitted
 * changes after confirmation, checks out the branch, reloads the project and hands the new
 * instance back to the owner panel.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.VcsCreateBranchAction;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.util.ReadyTools;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.DiscardChangesOnSwitchBranchConfirmationDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class GitBranchPart implements GitPanelPart, GitBranchPartMessages {
    private static final String GIT_BRANCH_PART_ID = "GIT_BRANCH";
    private static final MessageSupport messages = MessageSupport.getMessages(GitBranchPart.class);
    private final GitPanel owner;
    /**
     * Passed as the second argument of every branch-list query this part makes.
     */
    private final boolean isConnectedToRemote;
    private JComboBox branchListCombo;
    private JButton createBranchButton;
    /**
     * Set while code changes the combo or while a switch runs, so handleBranchSelection ignores
     * the SELECTED events this causes and updatePanelContent does not refill the combo mid-switch.
     */
    private boolean updateComboInProgress;
    /**
     * Set by fillBranchList when the names changed and cleared by fillBranchListCombo once the
     * model is rebuilt; both sides touch it and branches under the instance lock.
     */
    private boolean branchListUpdated = false;
    /**
     * Sorted branch names from the last fetch whose result differed from the one before it.
     */
    private final List<String> branches = new ArrayList<>();

    public GitBranchPart(GitPanel owner, boolean isConnectedToRemote) {
        this.owner = owner;
        this.isConnectedToRemote = isConnectedToRemote;
    }

    @Override
    public String getId() {
        return GIT_BRANCH_PART_ID;
    }

    @Override
    public JPanel createContent() {
        JPanel content = new SBPanel();
        String columnConstraints;
        if (ReadyTools.isMac()) {
            columnConstraints = "20[grow,fill]8[]20";
        } else {
            columnConstraints = "20[grow,fill]4[]20";
        }
        // Insets of 20 pixels on both sides, a growing combo column, and a gap of 8 pixels on
        // macOS or 4 elsewhere before the button column.
        content.setLayout(new MigLayout("", columnConstraints, "0[]0"));

        WsdlProjectPro selectedProject = owner.getSelectedProject();

        branchListCombo = SBComboBoxFactory.medium().accessibleName("gitBranch").build();
        fillBranchList(selectedProject);
        fillBranchListCombo(selectedProject);
        // The item listener is attached only after the first fill, so selecting the current branch
        // at startup cannot start a switch.
        updateComboInProgress = false;
        branchListCombo.addItemListener(e -> handleBranchSelection(e, selectedProject));
        // Opening the list reapplies the names from the last fetch without fetching again, so
        // names found by a refresh that left the combo alone appear here.
        branchListCombo.addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                fillBranchListCombo(selectedProject);
            }
        });
        if (ReadyTools.isMac()) {
            content.add(branchListCombo, "gapbottom 3");
        } else {
            content.add(branchListCombo);
        }

        createBranchButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new CreateBranchAction(owner))
                .setSize(ButtonSize.EXTRA_SMALL).build();
        content.add(createBranchButton);
        return content;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        // Branch names are fetched on every call, but the combo is refilled only when its
        // selection no longer matches the checked-out branch. For example, if the combo shows main
        // and dev was checked out elsewhere, it is refilled and dev selected. If only a new branch
        // was added, it shows up the next time the list opens.
        fillBranchList(selectedProject);
        if (isBranchSwitched(selectedProject) && !updateComboInProgress) {
            try {
                // invokeAndWait cannot be called on the event dispatch thread, so that case fills
                // directly. Interruption and exceptions thrown by the fill are swallowed and leave
                // the combo as it was.
                if (SwingUtilities.isEventDispatchThread()) {
                    fillBranchListCombo(selectedProject);
                } else {
                    SwingUtilities.invokeAndWait(() -> fillBranchListCombo(selectedProject));
                }
            } catch (InterruptedException | InvocationTargetException ignored) {
            }
        }
    }

    @Override
    public Object getData() {
        // Returns the selected branch name, or null while the combo is empty.
        return branchListCombo.getSelectedItem();
    }

    private void handleBranchSelection(ItemEvent e, WsdlProjectPro selectedProject) {
        // Each change fires DESELECTED for the old item and SELECTED for the new one, so only
        // SELECTED starts a switch. The flag keeps the rollback below from starting another
        // switch.
        if (e.getStateChange() == ItemEvent.SELECTED && !updateComboInProgress) {
            updateComboInProgress = true;
            try {
                boolean result = switchBranch((String) branchListCombo.getSelectedItem(), selectedProject);
                if (!result) {
                    // Rolls back to the checked-out branch. If that lookup fails it is null, which
                    // clears the selection.
                    branchListCombo.setSelectedItem(getCurrentBranch(selectedProject));
                }
            } finally {
                updateComboInProgress = false;
            }
        }
    }

    /**
     * False before createContent has built the combo. A failed current-branch lookup yields null,
     * which counts as switched whenever something is selected.
     */
    private boolean isBranchSwitched(WsdlProjectPro selectedProject) {
        if (branchListCombo == null) {
            return false;
        }
        String selectedItem = (String) branchListCombo.getSelectedItem();
        String currentBranch = getCurrentBranch(selectedProject);
        return !StringUtils.equals(currentBranch, selectedItem);
    }


    /**
     * Restores the flag's earlier value rather than clearing it, so a fill that runs during a
     * switch keeps the guard up. The cast requires the combo factory to supply a
     * DefaultComboBoxModel.
     */
    private void fillBranchListCombo(WsdlProjectPro selectedProject) {
        synchronized (this) {
            boolean wasInProgress = updateComboInProgress;
            updateComboInProgress = true;
            try {
                DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) branchListCombo.getModel();
                if (branchListUpdated) {
                    model.removeAllElements();
                    model.addAll(branches);
                    branchListUpdated = false;
                }
                String currentBranch = getCurrentBranch(selectedProject);
                // Selects only a known branch that differs from the current selection, which
                // avoids a redundant selection event. When the branch is unknown, the existing
                // selection is left as it is.
                if (currentBranch != null && !currentBranch.equals(model.getSelectedItem())) {
                    model.setSelectedItem(currentBranch);
                }
            } finally {
                updateComboInProgress = wasInProgress;
            }
        }
    }

    /**
     * Null stands for both "no current branch" and a failed query.
     */
    private String getCurrentBranch(WsdlProjectPro selectedProject) {
        try {
            VcsBranch currentBranch = GitIntegration.INSTANCE.getCurrentBranch(selectedProject);
            return currentBranch != null ? currentBranch.getName() : null;
        } catch (VcsIntegrationException e) {
            return null;
        }
    }

    /**
     * Replaces branches only when the sorted names differ by size or at some position. For
     * example, [dev, main] against fetched [main, dev, feature] sorts to [dev, feature, main], the
     * sizes differ, and the list is replaced and flagged. A failed query counts as an empty list,
     * which clears a non-empty one.
     */
    private void fillBranchList(WsdlProjectPro selectedProject) {

        List<VcsBranch> branchList;
        try {
            branchList = GitIntegration.INSTANCE.getBranchList(selectedProject, isConnectedToRemote, true);
        } catch (VcsIntegrationException e1) {
            branchList = Collections.emptyList();
        }
        List<String> stringBranchList = branchList.stream().map(VcsBranch::getName).sorted().collect(Collectors.toList());
        boolean isListsEqual;
        if (branches.size() == stringBranchList.size()) {
            isListsEqual = true;
            for (int i = 0; i < branches.size(); i++) {
                String item1 = branches.get(i);
                String item2 = stringBranchList.get(i);
                if (item1.equals(item2)) {
                    continue;
                }
                isListsEqual = false;
                break;
            }
        } else {
            isListsEqual = false;
        }
        if (!isListsEqual) {
            synchronized (this) {
                branches.clear();
                branches.addAll(stringBranchList);
                branchListUpdated = true;
            }
        }
    }


    /**
     * Returns true only when the checkout succeeded and the reload after it produced a project. A
     * blank name, a null project, a failed save, running load tests, a declined dialog or a failed
     * reload each return false before the checkout.
     */
    private boolean switchBranch(String newBranch, WsdlProjectPro project) {
        if (StringUtils.isBlank(newBranch)) {
            return false;
        }
        if (project == null) {
            return false;
        }
        try {
            // In-memory edits are written to disk before the working tree is checked and changed.
            // The returned project replaces the argument from here on.
            project = VcsUtils.saveProject(project);
        } catch (IOException ioe) {
            Logging.logError(ioe, "Unable to save the project");
            return false;
        }
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTests()) {
            UISupport.showErrorMessage(messages.get("GitPanel.Branch.Change.Error.HaveRunningLoadTests"));
            return false;
        }
        // Holds the newest project instance. It starts as the saved one, so the finally block acts
        // only when a reload returned a different object.
        WsdlProjectPro projectToReload = project;
        try {
            if (GitIntegration.INSTANCE.hasUncommittedChanges(project)) {
                ConfirmationDialog confirmationDialog =
                        DiscardChangesOnSwitchBranchConfirmationDialog.build();
                UISupport.showDialog(confirmationDialog);
                if (!confirmationDialog.isConfirmed()) {
                    return false;
                }
                // Discarding and then reloading makes the in-memory project match the reverted
                // files before the checkout.
                GitCommandHelper.discardAllChanges(project);
                projectToReload = VcsUtils.reloadProject(project);
                if (projectToReload == null) {
                    return false;
                }
            }
            VcsUtils.sendAnalyticsActionGitDialog("Switch Branch");
            try {
                if (!GitIntegration.INSTANCE.switchBranch(projectToReload, new VcsBranch(newBranch))) {
                    return false;
                }
                // Reload the project so it reflects the switched branch
                projectToReload = VcsUtils.reloadProject(projectToReload);
                if (projectToReload != null) {
                    return true;
                }
            } catch (VcsIntegrationException e) {
                Logging.logError(e);
                return false;
            }
        } finally {
            // Runs on every exit. If any reload produced a new instance, the panel and desktop are
            // pointed at it even when a later step failed, for example when discarding succeeded
            // but the checkout returned false.
            if (projectToReload != null && project != projectToReload) {
                owner.setSelectedProject(projectToReload);
                UISupport.forceSelect(projectToReload);
                if (UISupport.isTabbedDesktop()) {
                    UISupport.selectAndShow(projectToReload);
                }
            }
        }
        // Reached when the reload after a successful checkout returned null.
        return false;
    }

    /**
     * Wraps the base create action with an analytics event and, once that action returns, a
     * refresh of this part. The refresh refills the combo only if the checked-out branch changed.
     * Otherwise the new name appears when the list is next opened.
     */
    private class CreateBranchAction extends VcsCreateBranchAction {
        CreateBranchAction(GitPanel owner) {
            super(owner);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            VcsUtils.sendAnalyticsActionGitDialog("Create Branch");
            super.actionPerformed(e);
            GitBranchPart.this.updatePanelContent(GitBranchPart.this.owner.getSelectedProject());
        }
    }
}
