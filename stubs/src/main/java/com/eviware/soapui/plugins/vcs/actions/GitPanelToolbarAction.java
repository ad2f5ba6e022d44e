// Stand-in for the host platform's Git button of the main toolbar: opens the Git panel for the selected project.
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

public class GitPanelToolbarAction extends AbstractToolBarAction<WsdlProjectPro> {
    public static final String ID = "GitPanelToolbarAction";

    public GitPanelToolbarAction() {
        super("Git", "Shows the Git panel of the selected project", WsdlProjectPro.class);
        setEnabled(false);
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        if (project != null) {
            GitPanel.showPanel(project);
        }
    }
}
