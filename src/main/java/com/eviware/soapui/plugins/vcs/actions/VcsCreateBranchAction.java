/*
 * Creates a branch for the project selected in a Git panel and switches to it. A loop shows a
 * modal naming dialog, which is prefilled with the name from the previous attempt. The loop
 * creates the branch, then switches to it. On a VCS or IO error it logs the error and offers a
 * retry dialog. If the project has uncommitted changes, switching needs confirmation to discard
 * them; the project is then saved, its changes discarded and the project reloaded before the
 * switch.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.DiscardChangesOnSwitchBranchConfirmationDialog;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class VcsCreateBranchAction extends AbstractAction {
    private static final MessageSupport messages = MessageSupport.getMessages(VcsCreateBranchAction.class);
    private final GitPanel owner;
    private final VcsIntegration vcsIntegration;

    public VcsCreateBranchAction(GitPanel owner) {
        super(messages.get("VcsCreateBranchAction.Name"));
        this.owner = owner;
        this.vcsIntegration = GitIntegration.INSTANCE;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // retry starts true so the loop runs at least once; each pass clears it, and only a
        // confirmed error dialog sets it again.
        boolean retry = true;
        String branchName = null;

        WsdlProjectPro project = owner.getSelectedProject();
        if (project == null) {
            return;
        }

        while (retry) {
            retry = false;
            CreateNewBranchDialog createNewBranchDialog = new CreateNewBranchDialog();
            // On the first pass branchName is null and becomes ""; after a failed "feature/x" the
            // dialog reopens showing "feature/x".
            createNewBranchDialog.setBranchName(StringUtils.defaultString(branchName));
            createNewBranchDialog.setVisible(true);

            branchName = createNewBranchDialog.getBranchName();
            // Null means the dialog was cancelled or closed; an empty string from an empty field
            // is still passed to createBranch.
            if (branchName == null) {
                return;
            }

            try {
                VcsBranch branch = vcsIntegration.createBranch(project, branchName);
                switchBranch(project, branch);
            } catch (VcsIntegrationException | IOException ex) {
                Logging.logError(ex);
                ConfirmationDialog errorDialog = new ConfirmationDialog.ConfirmationDialogBuilder(
                        messages.get("VcsCreateBranchAction.Error.Dialog.Title"),
                        messages.get("VcsCreateBranchAction.Error.Dialog.Question", branchName),
                        messages.get("VcsCreateBranchAction.Error.Dialog.Retry.Button"))
                        .withSubTitleField(messages.get("VcsCreateBranchAction.Error.Dialog.SubTitle",
                                branchName))
                        .build();
                errorDialog.setVisible(true);
                // Declining the retry leaves retry false and ends the loop.
                if (errorDialog.isConfirmed()) {
                    retry = true;
                }
            }
        }
    }

    private void switchBranch(WsdlProjectPro project, VcsBranch branch) throws IOException {
        if (vcsIntegration.hasUncommittedChanges(project)) {
            ConfirmationDialog discardChangesConfirmationDialog = DiscardChangesOnSwitchBranchConfirmationDialog.build();
            discardChangesConfirmationDialog.setVisible(true);
            // Declining the discard returns after the branch was created, so the new branch exists
            // but is not checked out.
            if (!discardChangesConfirmationDialog.isConfirmed()) {
                return;
            }
            // The project returned by saveProject replaces the old reference for the discard, the
            // reload and the switch.
            project = VcsUtils.saveProject(project);
            vcsIntegration.discardAllChanges(project);
            VcsUtils.reloadProject(project);
        }

        vcsIntegration.switchBranch(project, branch);
    }

    /**
     * Holds its result in branchName, which the OK button sets and which cancel or window closing
     * sets to null.
     */
    private class CreateNewBranchDialog extends ReadyApiBaseDialog {

        private static final String OK_BUTTON_TEXT = "Create Branch";
        private static final String DIALOG_TITLE = "Create Branch";
        private static final int WINDOW_WIDTH = 600;
        private static final int WINDOW_HEIGHT = 223;
        private final Color borderColor = GlobalStyles.Common.HORIZONTAL_LINE_COLOR;
        private String branchName;
        private TextField branchNameTextField;

        public CreateNewBranchDialog() {
            super(DIALOG_TITLE, new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        }

        @Override
        public JComponent buildContent() {
            // "wrap" puts each component on its own row, using one growing, filling column with 19
            // px side insets and row gaps of 16, 8, 4 and 38 px.
            final JPanel panel = new SBPanel(new MigLayout("wrap", "19[grow, fill]19", "16[]8[]4[]38"));
            panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, borderColor));

            JLabel createNewBranchLabel = new JLabel(messages.get("VcsCreateBranchAction.Create.Branch" +
                    ".Dialog.Create.New.Branch.Text"));
            createNewBranchLabel.setFont(GlobalStyles.Fonts.createSemibold(16));
            panel.add(createNewBranchLabel);

            JLabel branchNameLabel = new JLabel(messages.get("VcsCreateBranchAction.Create.Branch.Dialog" +
                    ".Branch.Name.Text"));
            branchNameLabel.setFont(GlobalStyles.Fonts.createRegular(12));
            panel.add(branchNameLabel);

            branchNameTextField = TextFieldFactory.createTextField();
            // Prefills the field from the value passed to setBranchName.
            branchNameTextField.setText(branchName);
            // Keeps the field's preferred width and fixes its height at 24 px.
            branchNameTextField.setPreferredSize(new Dimension((int) branchNameTextField.getPreferredSize().getWidth(), 24));
            panel.add(branchNameTextField);

            buildButtons();

            // Closing with the window frame clears the result so the caller treats it like cancel.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    branchName = null;
                }
            });

            return panel;
        }

        private void buildButtons() {
            JButton okButton = addDefaultButton();
            okButton.addActionListener(e -> {
                // The text is read only on OK and stored before dispose, so getBranchName still
                // returns it after the dialog closes.
                branchName = branchNameTextField.getText();
                dispose();
            });
            okButton.setText(OK_BUTTON_TEXT);
            addCancelButton();
        }

        @Override
        protected void dialogCancelled() {
            // Clears the result before the base class handles the cancel, so getBranchName returns
            // null.
            branchName = null;
            super.dialogCancelled();
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public String getBranchName() {
            return branchName;
        }
    }

}
