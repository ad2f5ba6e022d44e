/*
 * Carries the project whose environments the user asked to configure, for posting on the event
 * bus.
 */
package com.welvitro.ready.functional.view;

import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class ConfigureEnvironmentsMessage implements ReadyApiMessage {

    private final Project project;

    public ConfigureEnvironmentsMessage(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
