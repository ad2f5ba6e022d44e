// Stand-in for the host platform's action that discards all uncommitted changes of the selected project and
// reloads it.
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import javax.swing.AbstractAction;

public abstract class GitDiscardAllChangesAction extends AbstractAction {
    protected GitDiscardAllChangesAction() {
        super("Discard All Changes");
    }

    /**
     * True when the changes were discarded; false when the user declined or it failed.
     */
    protected boolean discardAllChanges() {
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getSelectedProject();
        if (!UISupport.confirm("Discard all uncommitted changes of " + project.getName() + "?", "Discard All Changes")) {
            return false;
        }
        try {
            GitIntegration.INSTANCE.discardAllChanges(project);
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage(e.getMessage());
            return false;
        }
        WsdlProjectPro reloaded = VcsUtils.reloadProject(project);
        if (reloaded != null) {
            UISupport.forceSelect(reloaded);
        }
        return true;
    }
}
