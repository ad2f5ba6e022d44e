// Stand-in for the host platform's event that a project's Git state changed and the Git panel must be rebuilt.
package com.eviware.soapui.plugins.vcs.events;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class RebuildGitPanelMessage implements ReadyApiMessage {
    private final WsdlProject project;

    public RebuildGitPanelMessage(WsdlProject project) {
        this.project = project;
    }

    public WsdlProject getProject() {
        return project;
    }
}
