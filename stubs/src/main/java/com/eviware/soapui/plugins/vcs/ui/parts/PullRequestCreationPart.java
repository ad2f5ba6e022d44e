// Stand-in for the host platform's Git panel part that opens pull requests on a hosting service; plain Git
// remotes have none, so the part stays empty.
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.SBPanel;

import javax.swing.JPanel;

public class PullRequestCreationPart implements GitPanelPart {
    @Override
    public String getId() {
        return "PULL_REQUEST";
    }

    @Override
    public JPanel createContent() {
        return new SBPanel();
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
    }

    @Override
    public Object getData() {
        return null;
    }
}
