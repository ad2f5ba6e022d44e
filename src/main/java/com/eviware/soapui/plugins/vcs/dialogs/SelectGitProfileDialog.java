/*
 * Shows a dialog that lets the user pick a stored Git account or, optionally, a local-repository
 * option, and reports the choice back to the caller. Each static entry point builds a fresh
 * instance, sets the optional local-repo caption, description and action, shows it, and then reads
 * selectedCredentials and isCanceled once showDialog returns. Every selection path goes through
 * useCredentials, which records the id, clears the cancel flag and disposes the window. Any other
 * way of closing leaves isCanceled true, so the entry point returns false. The account list comes
 * from GitCredentialStorage and is rebuilt both when the content is built and after the
 * preferences page has been opened.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.actions.ImportCompositeWsdlProjectAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.GitRepositoryInfo;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.actions.CreateLocalRepositoryAction;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitBaseDialog;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SelectGitProfileDialog extends GitBaseDialog {

    private static final String TITLE = "Configure Git";
    private static final String LOCAL_REPO_CAPTION = "Import a local repo";
    private static final String LOCAL_REPO_DESCRIPTION = "Import a local repo without authorization.";
    private static final String NEW_LOCAL_REPO_CAPTION = "New local repo";
    private static final String NEW_LOCAL_REPO_DESCRIPTION = "Create a local repo without authorization.";
    private static final String SUBTITLE = "Choose account";
    private static final String MORE_OPTIONS_SUBTITLE = "More options";
    private static final String DESCRIPTION_CAPTION_FORMAT = "{0} account";

    private static final String ADD_AND_MANAGE_ACCOUNTS_ACTION_TITLE = "Add & Manage Accounts";
    private static final String CREATE_ACTION_TITLE = "Create";
    private static final String IMPORT_ACTION_TITLE = "Import";
    private static final String USE_ACCOUNT_ACTION_TITLE = "Use Account";

    private static final int DIALOG_WIDTH = 800;
    private static final int DIALOG_HEIGHT = 600;

    private JPanel accountsPane;

    /**
     * Holds the chosen credentials id, or null after a local-repo option, which calls
     * useCredentials(null).
     */
    private UUID selectedCredentials;
    /**
     * Starts as true so that closing the window without a selection reports cancellation; only
     * useCredentials sets it to false.
     */
    private boolean isCanceled = true;
    private String localRepoCaption;
    private String localRepoDescription;
    private WsdlProjectPro project;
    /**
     * Stays null when no local-repo option applies, and buildContent then leaves out the whole
     * "More options" section.
     */
    private LocalRepoAction localRepoAction;

    private SelectGitProfileDialog() {
        super(TITLE, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    }

    /**
     * Always offers the "Import a local repo" option. It returns true with the chosen id, which is
     * null when that option was used, and returns false on cancel.
     */
    public static boolean selectProfileForImport(GitRepositoryInfo repositoryInfo) {
        final SelectGitProfileDialog selectGitProfileDialog = new SelectGitProfileDialog();
        selectGitProfileDialog.localRepoCaption = LOCAL_REPO_CAPTION;
        selectGitProfileDialog.localRepoDescription = LOCAL_REPO_DESCRIPTION;
        // An inner class needs an enclosing instance, so the action is bound to this dialog and
        // its useCredentials/setVisible calls act on it.
        selectGitProfileDialog.localRepoAction = selectGitProfileDialog.new ImportLocalRepoAction();
        UISupport.showDialog(selectGitProfileDialog);
        if (selectGitProfileDialog.isCanceled) {
            return false;
        } else {
            repositoryInfo.setCredentialsId(selectGitProfileDialog.selectedCredentials);
            return true;
        }
    }

    /**
     * The local "Create" option appears only for projects that Git is not yet activated for.
     * Otherwise localRepoAction stays null and only accounts are listed.
     */
    public static boolean selectProfileForShare(GitRepositoryInfo repositoryInfo, WsdlProjectPro project) {
        final VcsIntegration gitIntegration = GitIntegration.INSTANCE;
        final SelectGitProfileDialog selectGitProfileDialog = new SelectGitProfileDialog();
        selectGitProfileDialog.project = project;
        if (!gitIntegration.isActivatedFor(project)) {
            selectGitProfileDialog.localRepoCaption = NEW_LOCAL_REPO_CAPTION;
            selectGitProfileDialog.localRepoDescription = NEW_LOCAL_REPO_DESCRIPTION;
            selectGitProfileDialog.localRepoAction = selectGitProfileDialog.new CreateLocalRepoAction();
        }
        UISupport.showDialog(selectGitProfileDialog);
        if (selectGitProfileDialog.isCanceled) {
            return false;
        } else {
            repositoryInfo.setCredentialsId(selectGitProfileDialog.selectedCredentials);
            return true;
        }
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * The fields are set before dispose so the entry point, which reads them after the dialog
     * closes, sees the selection.
     */
    private void useCredentials(UUID credentialsId) {
        this.selectedCredentials = credentialsId;
        this.isCanceled = false;
        closeDialog();
    }

    @Override
    protected Color getDefaultBackgroundColor() {
        return GitDialogStyle.BACKGROUND_COLOR;
    }

    @Override
    public JComponent buildContent() {
        // Reuses the base panel, which this code assumes is a JPanel. It replaces that panel's
        // layout with three rows: the title bar, a growing scrollable account list and the
        // optional local-repo section.
        final JPanel contentPanel = (JPanel) super.buildContent();
        contentPanel.setLayout(new MigLayout("wrap", "0[grow,fill]0", "0[]0[grow,fill]0[]0"));

        final JPanel titlePanel = new SBPanel(new MigLayout("", "19[grow,fill]push[]19", "16[grow, fill]12"));
        final JLabel subtitleLabel = LabelFactory.createTitle(SUBTITLE);
        titlePanel.add(subtitleLabel);
        titlePanel.add(SBButtonBuilder.createSecondaryButton().setAction(new AddAndManageAccountButtonAction()).build());

        contentPanel.add(titlePanel);

        // accountsPane must be assigned before reloadAccountList, which dereferences it.
        accountsPane = new SBPanel(new MigLayout("wrap", "19[grow,fill]11", "0[]8"));
        reloadAccountList();
        final CommonJScrollPane accounts = new CommonJScrollPane(accountsPane);
        // The 8-pixel right border is painted in the dialog background colour, which keeps the
        // list clear of the right edge without a visible line.
        accounts.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 8, getDefaultBackgroundColor()));
        contentPanel.add(accounts);

        if (localRepoAction != null) {
            final JPanel localRepositoryPanel = new SBPanel(new MigLayout("wrap", "19[grow,fill]19", "8[]8[]20"));

            final JLabel localRepoLabel = LabelFactory.createTitle(MORE_OPTIONS_SUBTITLE);
            localRepositoryPanel.add(localRepoLabel);
            final JPanel repoSelectorPanel = new SBPanel(new MigLayout("", "0[grow,fill]push[]20", "8[]8"));
            repoSelectorPanel.setBorder(BorderFactory.createLineBorder(GitDialogStyle.SECONDARY_BORDER_COLOR));
            final JPanel localRepoDescriptionPanel = createDescriptionPane(localRepoCaption, localRepoDescription);
            repoSelectorPanel.add(localRepoDescriptionPanel);
            repoSelectorPanel.add(SBButtonBuilder.createSecondaryButton().setAction(localRepoAction).build());
            localRepositoryPanel.add(repoSelectorPanel);
            localRepositoryPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GitDialogStyle.BORDER_COLOR));
            contentPanel.add(localRepositoryPanel);
        }
        return contentPanel;
    }

    /**
     * Empties and refills the account panel from credential storage, adding one row per stored id.
     * With no stored credentials the panel is simply left empty. The revalidate and repaint calls
     * are needed because children change on a panel that may already be on screen.
     */
    private void reloadAccountList() {
        accountsPane.removeAll();
        final Collection<UUID> credentialsIdList = GitCredentialStorage.instance().getCredentialsIdList();
        for (UUID credentialsId : credentialsIdList) {
            // Looks up each id separately, because the storage lists ids rather than full
            // credential objects.
            final Credentials credentials = GitCredentialStorage.instance().getCredentials(credentialsId);
            addProfilePanel(accountsPane, credentials, credentialsId);
        }
        accountsPane.doLayout();
        accountsPane.revalidate();
        accountsPane.repaint();
    }

    private JPanel createDescriptionPane(String caption, String description) {
        final JPanel repoDescriptionPanel = new SBPanel(new MigLayout("wrap", "17[grow,fill]17", "0[]8[]0"));
        repoDescriptionPanel.add(LabelFactory.createSubTitle(caption));
        repoDescriptionPanel.add(LabelFactory.createDefaultLabel(description));
        return repoDescriptionPanel;
    }

    private void addProfilePanel(JPanel accountsPane, Credentials credentials, UUID credentialsId) {
        JPanel pane = new SBPanel(new MigLayout("", "8[grow,fill]push[]20", "8[]8"));
        pane.setBorder(BorderFactory.createLineBorder(GitDialogStyle.SECONDARY_BORDER_COLOR));
        // The caption fills the "{0} account" pattern with the type's VCS name. For example, a
        // type named "Lab" yields "Lab account", and the credentials' own name is shown beneath
        // it.
        pane.add(createDescriptionPane(MessageFormat.format(DESCRIPTION_CAPTION_FORMAT, credentials.getType().getVcsName()), credentials.getName()));
        // The text is set explicitly on the built button, and the action carries the same label.
        pane.add(SBButtonBuilder.createPrimaryButton().setAction(new SelectThisAccountAction(credentialsId)).setText(USE_ACCOUNT_ACTION_TITLE).build());
        accountsPane.add(pane);
    }


    private class AddAndManageAccountButtonAction extends AbstractAction {

        public AddAndManageAccountButtonAction() {
            super(ADD_AND_MANAGE_ACCOUNTS_ACTION_TITLE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens the preferences on the Git page, then rebuilds the list so that accounts added
            // or removed there are reflected.
            SoapUIPreferencesAction.getInstance().show("Git");
            reloadAccountList();
        }
    }

    private class CreateLocalRepoAction extends LocalRepoAction {
        public CreateLocalRepoAction() {
            super(CREATE_ACTION_TITLE);
        }

        @Override
        protected void performInternalAction(ActionEvent e) {
            // project was set by selectProfileForShare, the only path that creates this action.
            final CreateLocalRepositoryAction action = new CreateLocalRepositoryAction(project);
            action.actionPerformed(e);
        }
    }

    private class ImportLocalRepoAction extends LocalRepoAction {

        public ImportLocalRepoAction() {
            super(IMPORT_ACTION_TITLE);
        }

        @Override
        protected void performInternalAction(ActionEvent e) {
            final ImportCompositeWsdlProjectAction action = new ImportCompositeWsdlProjectAction(true);
            action.perform(ApplicationEnvironment.getWorkspace(), null);
        }
    }

    private abstract class LocalRepoAction extends AbstractAction {
        public LocalRepoAction(String actionName) {
            super(actionName);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Marks the dialog as completed with no credentials, disposes it and hides it, and
            // only then starts the create or import flow. The caller therefore gets true with a
            // null credentials id.
            useCredentials(null);
            setVisible(false);
            performInternalAction(e);
        }

        protected abstract void performInternalAction(ActionEvent e);
    }

    private class SelectThisAccountAction extends AbstractAction {

        private final UUID credentialsId;

        public SelectThisAccountAction(UUID credentialsId) {
            super(USE_ACCOUNT_ACTION_TITLE);
            this.credentialsId = credentialsId;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each account row has its own action instance that carries that row's id.
            useCredentials(credentialsId);
        }
    }
}
