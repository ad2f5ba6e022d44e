/*
 * Asks the user for a Git repository for a given credentials id, either typed into a field or
 * picked from a provider-backed list, and tests the connection before accepting it.
 * selectRepository opens a dialog for the id stored in the GitRepositoryInfo and, after setVisible
 * returns, copies the accepted URL back unless the dialog was cancelled. Both select buttons go
 * through useRepository, which closes the dialog only on a blank-free URL that passes
 * testConnection. The provider type's isSimple flag shapes the dialog: simple providers get a
 * short window and no repository list.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.GitRepositoryInfo;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.ui.manage.GitRepositorySelectionPanel;
import com.welvitro.soapui.ui.components.HorizontalLine;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class SelectGitRepositoryDialog extends ReadyApiBaseDialog {

    private static final MessageSupport messages = MessageSupport.getMessages(SelectGitRepositoryDialog.class);

    private static final int DIALOG_WIDTH = 800;
    private static final int DIALOG_HEIGHT = 700;
    /**
     * Used instead of DIALOG_HEIGHT when the provider type is simple, because the list section is
     * not built for those providers.
     */
    private static final int DIALOG_HEIGHT_SIMPLE_GIT_PROFILE = 195;
    private static final String SELECT_BUTTON_CAPTION_KEY = messages.get("SelectGitProfileDialog.Select.Button.caption");

    private String selectedRepositoryUrl;
    /**
     * Becomes false only in useRepository after a successful connection test; Cancel and closing
     * the window leave it true.
     */
    private boolean isCanceled = true;

    private final UUID credentialsId;

    private final JTextField repositoryTextField = TextFieldFactory.createTextField()
            .withHint(messages.get("SelectGitProfileDialog.Repository.Field.Hint"));
    private GitRepositorySelectionPanel gitRepositorySelectionPanel;

    private SelectGitRepositoryDialog(UUID credentialsId) {
        // The provider is created from the credentials id here only to choose the height.
        // buildContent and checkRepository create it again from the same id.
        super(messages.get("SelectGitProfileDialog.Title"),
                new Dimension(DIALOG_WIDTH, ProviderFactory.createProvider(credentialsId).getType().isSimple() ? DIALOG_HEIGHT_SIMPLE_GIT_PROFILE : DIALOG_HEIGHT));
        this.credentialsId = credentialsId;
    }

    public static boolean selectRepository(GitRepositoryInfo repositoryInfo) {
        UUID credentialsId = repositoryInfo.getCredentialsId();
        SelectGitRepositoryDialog selectGitRepositoryDialog = new SelectGitRepositoryDialog(credentialsId);
        selectGitRepositoryDialog.setVisible(true);
        if (selectGitRepositoryDialog.isCanceled) {
            return false;
        } else {
            repositoryInfo.setRepositoryIdentifier(selectGitRepositoryDialog.selectedRepositoryUrl);
            return true;
        }
    }

    private void checkRepository(String repositoryUrl) throws GitException {
        // Throws GitException when the connection test fails, which useRepository turns into an
        // error message.
        GitCommandHelper.testConnection(repositoryUrl, ProviderFactory.createProvider(credentialsId).getGitCredentials(credentialsId));
    }

    /**
     * A blank URL or a failed connection shows an error and leaves the dialog open with isCanceled
     * still true, so the user can retry. Only success stores the URL, closes the dialog and
     * refreshes the Git button with true.
     */
    private void useRepository(String repositoryUrl) {
        try {
            if (StringUtils.isBlank(repositoryUrl)) {
                UISupport.showErrorMessage(messages.get("SelectGitProfileDialog.Error.Empty.repository.path"));
                return;
            }
            checkRepository(repositoryUrl);
            this.selectedRepositoryUrl = repositoryUrl;
            this.isCanceled = false;
            closeDialog();
            // The Git button is refreshed with false on a failed connection.
            UISupport.refreshGitButton(true);
        } catch (GitException e) {
            Logging.logError(e);
            UISupport.showErrorMessage(messages.get("SelectGitProfileDialog.Error.Issue.connecting.to.the.repo"));
            UISupport.refreshGitButton(false);
        }
    }

    public JComponent buildContent() {
        addButton(SBButtonBuilder.createSecondaryButton().setAction(new CancelAction()).build());

        // Simple providers get three rows: the entry panel, a line and the border gap. Other
        // providers get an extra growing row for the repository list.
        final JPanel rootPanel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", ProviderFactory.createProvider(credentialsId).getType().isSimple() ? "16[]12[]0[]0" : "16[]12[]8[grow,fill]0[]0"));

        final JPanel enterRepositoryPanel = new SBPanel(new MigLayout("wrap", "20[grow,fill]20", "8[]8[]8"));

        final JLabel enterRepositoryLabel = new JLabel(messages.get("SelectGitProfileDialog.Repository.Field.Name"));
        enterRepositoryLabel.setFont(GlobalStyles.Fonts.createSemiboldOption());
        enterRepositoryLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        enterRepositoryPanel.add(enterRepositoryLabel);

        final JPanel repositorySelectorPanel = new SBPanel(new MigLayout("", "0[grow,fill]8[]0", "0[fill,grow]0"));
        // Pre-fills the field with the remote URL of the currently selected project, if there is
        // one. The cast assumes that project is a WsdlProjectPro.
        final WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getSelectedProject();
        if (project != null) {
            final String url = GitCommandHelper.getRemoteRepositoryUrl(project);
            repositoryTextField.setText(url);
        }
        repositorySelectorPanel.add(repositoryTextField);
        repositorySelectorPanel.add(SBButtonBuilder.createPrimaryButton()
                .setAction(new UseDefinedRepositoryAction())
                .setText(SELECT_BUTTON_CAPTION_KEY)
                .build());
        enterRepositoryPanel.add(repositorySelectorPanel);
        rootPanel.add(enterRepositoryPanel);
        rootPanel.add(new HorizontalLine());

        // The list panel and the action that reads it exist only for non-simple providers, so
        // gitRepositorySelectionPanel stays null otherwise.
        if (!ProviderFactory.createProvider(credentialsId).getType().isSimple()) {
            gitRepositorySelectionPanel = new GitRepositorySelectionPanel(credentialsId, new SelectRepositoryInListAction());
            rootPanel.add(gitRepositorySelectionPanel);
            rootPanel.add(new HorizontalLine());
        }

        rootPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 16, 0, Color.WHITE));
        return rootPanel;
    }

    private class UseDefinedRepositoryAction extends AbstractAction {
        public UseDefinedRepositoryAction() {
            super(SELECT_BUTTON_CAPTION_KEY);

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // defaultString turns a null text into "" before trimming. Input of only spaces
            // therefore becomes blank and is rejected by useRepository.
            useRepository(StringUtils.defaultString(repositoryTextField.getText()).trim());
        }
    }

    private class SelectRepositoryInListAction extends AbstractAction {

        public SelectRepositoryInListAction() {
            super(SELECT_BUTTON_CAPTION_KEY);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Safe to dereference here because this action is only created together with
            // gitRepositorySelectionPanel.
            useRepository(gitRepositorySelectionPanel.getRepositoryCloneUrl());
        }
    }

    private void closeDialog() {
        dispose();
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(messages.get("Cancel.button.caption"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Closing through Cancel leaves isCanceled true, so selectRepository returns false.
            closeDialog();
        }
    }
}
