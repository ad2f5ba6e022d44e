// Stand-in for the host platform's event-bus message that a project's Zephyr mapping was saved.
package com.eviware.soapui.plugins.zephyr;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class ProjectMappingNotificationMessage implements ReadyApiMessage {
    private final boolean mappedToZephyr;
    private final String projectId;

    public ProjectMappingNotificationMessage(boolean mappedToZephyr, String projectId) {
        this.mappedToZephyr = mappedToZephyr;
        this.projectId = projectId;
    }

    public boolean isMappedToZephyr() {
        return mappedToZephyr;
    }

    public String getProjectId() {
        return projectId;
    }
}
