// Stand-in for the host platform's event that a commit was made in a project's repository.
package com.eviware.soapui.plugins.vcs.events;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class CreateCommitMessage implements ReadyApiMessage {
    private final WsdlProject project;

    public CreateCommitMessage(WsdlProject project) {
        this.project = project;
    }

    public WsdlProject getProject() {
        return project;
    }
}
