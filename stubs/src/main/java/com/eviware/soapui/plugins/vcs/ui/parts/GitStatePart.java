// Stand-in for the host platform's Git panel part that names the remote repository of a connected project.
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class GitStatePart implements GitPanelPart {
    private final GitPanel owner;
    private JLabel remoteLabel;

    public GitStatePart(GitPanel owner) {
        this.owner = owner;
    }

    @Override
    public String getId() {
        return "GIT_STATE";
    }

    @Override
    public JPanel createContent() {
        JPanel panel = new SBPanel(new MigLayout("", "20[grow,fill]20", "8[]0"));
        remoteLabel = new JLabel();
        panel.add(remoteLabel);
        updatePanelContent(owner.getSelectedProject());
        return panel;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        String url = GitCommandHelper.getRemoteRepositoryUrl(selectedProject);
        SwingUtilities.invokeLater(() -> remoteLabel.setText(url == null ? "" : "Remote: " + url));
    }

    @Override
    public Object getData() {
        return null;
    }
}
