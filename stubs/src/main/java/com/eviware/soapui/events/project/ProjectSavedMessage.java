// Stand-in for the host platform's event that a project was saved.
package com.eviware.soapui.events.project;

import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class ProjectSavedMessage implements ReadyApiMessage {
    private final Project project;

    public ProjectSavedMessage(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
