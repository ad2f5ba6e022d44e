/*
 * Shows one hint-colored line describing how the selected project's branch relates to its remote.
 * createContent builds the label and must be called before updatePanelContent, which writes to it.
 * The update picks the first matching case: no integration gives empty text, a null status means
 * the branch is not pushed, then ahead, then behind, and otherwise up to date. The part exposes no
 * data.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.soapui.ui.components.FontFactory;

import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BranchStatusPart implements GitPanelPart {
    private static final MessageSupport messages = MessageSupport.getMessages(BranchStatusPart.class);

    private static final String BRANCH_STATUS_PART_ID = "BRANCH_STATUS";
    private JLabel branchStatusLabel;

    /**
     * Non-final field; the null check in updatePanelContent covers it being unset.
     */
    private VcsIntegration vcsIntegration = GitIntegration.INSTANCE;

    @Override
    public String getId() {
        return BRANCH_STATUS_PART_ID;
    }

    @Override
    public JPanel createContent() {
        // Single column with 20 pixel side insets and no vertical insets.
        final JPanel panel = new SBPanel(new MigLayout("wrap", "20[grow, fill]20", "0[]0"));
        branchStatusLabel = new JLabel();
        branchStatusLabel.setFont(FontFactory.createRegular());
        branchStatusLabel.setForeground(GlobalStyles.Text.HINT_COLOR);
        panel.add(branchStatusLabel);
        return panel;
    }

    @Override
    public void updatePanelContent(final WsdlProjectPro selectedProject) {
        if (vcsIntegration == null) {
            branchStatusLabel.setText("");
            return;
        }
        final VcsBranchStatus branchStatus = vcsIntegration.getBranchStatus(selectedProject);
        // A null status is reported as a branch that has not been pushed rather than as an error.
        if (branchStatus == null) {
            branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchNotPushed"));
            return;
        }
        final int aheadCommitCount = branchStatus.getAheadCommitCount();
        // Ahead is tested first, so a branch 2 ahead and 3 behind shows only the ahead message
        // with 2.
        if (aheadCommitCount > 0) {
            branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchIsAhead", aheadCommitCount));
            return;
        }
        final int behindCommitCount = branchStatus.getBehindCommitCount();
        // Reached only when the ahead count is 0 or negative.
        if (behindCommitCount > 0) {
            branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchIsBehind", behindCommitCount));
            return;
        }
        branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchIsUpToDate"));
    }

    @Override
    @Nullable
    public Object getData() {
        return null;
    }
}
