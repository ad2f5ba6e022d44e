/*
 * Lists the project's branches, preselects the current one and switches to the chosen branch when
 * OK is pressed. The branch panel is built while the dialog sections are assembled. If fetching
 * branches throws, the error is shown, the panel is omitted and vcsBranchJList stays null, so
 * handleOk then closes without switching. The project is reloaded only when switchBranch reports
 * true.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.util.EnumMap;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VcsBranchSelectionDialog extends VcsSimpleDialog {

    private static final MessageSupport messages = MessageSupport.getMessages(VcsBranchSelectionDialog.class);

    private JList<VcsBranch> vcsBranchJList;
    /**
     * Records whether the project has a remote repository; it is passed to getBranchList.
     */
    private final boolean isConnectedToRemote;

    public VcsBranchSelectionDialog(WsdlProjectPro project) {
        super(project, messages.get("VcsBranchSelectionDialog.dialog.title"),
                messages.get("VcsBranchSelectionDialog.dialog.description", project.getName()), null, true);
        this.isConnectedToRemote = GitIntegration.INSTANCE.hasRemoteRepository(project);
    }

    @Override
    protected EnumMap<SortingOrder, JPanel> getDialogSections() {
        EnumMap<SortingOrder, JPanel> sections = super.getDialogSections();

        try {
            putPanelAccordingToOrder(sections, buildBranchListPanel());
        } catch (VcsIntegrationException ex) {
            UISupport.showErrorMessage(ex);
        }

        return sections;
    }

    protected JPanel buildBranchListPanel() {
        DefaultListModel<VcsBranch> model = new DefaultListModel<>();
        List<VcsBranch> branchList = vcsIntegration.getBranchList(project, isConnectedToRemote);
        branchList.forEach(model::addElement);
        vcsBranchJList = new JList<>(model);

        // Selects and scrolls to the first branch flagged as current; if none is flagged, the list
        // starts with no selection.
        for (VcsBranch vcsBranch : branchList) {
            if (vcsBranch.isCurrent()) {
                vcsBranchJList.setSelectedValue(vcsBranch, true);
                break;
            }
        }

        JPanel tempPanel = new SBPanel();
        tempPanel.setLayout(new MigLayout("wrap", "8[fill,grow]8", "0[fill,grow]0"));
        tempPanel.add(new CommonJScrollPane(vcsBranchJList));
        // Names the panel after the BRANCH_LIST section constant.
        tempPanel.setName(SortingOrder.BRANCH_LIST.toString());

        return tempPanel;
    }

    /**
     * Returns true to let the dialog close. It returns false after showing the error when the
     * switch throws, so the user can choose again.
     */
    protected boolean handleOk() {

        if (vcsBranchJList == null) {
            return true;
        }

        try {
            if (vcsIntegration.switchBranch(this.project, vcsBranchJList.getSelectedValue())) {
                this.reloadProject();
            }
            return true;
        } catch (VcsIntegrationException e) {
            Logging.logError(e);
            UISupport.showErrorMessage(e.getMessage());
            return false;
        }
    }
}
