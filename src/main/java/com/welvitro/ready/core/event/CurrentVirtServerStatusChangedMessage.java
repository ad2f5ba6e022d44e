/*
 * Pairs a project id with a remote-server readiness flag; both are set only in the constructor,
 * since the class has no setters.
 */
package com.welvitro.ready.core.event;

public class CurrentVirtServerStatusChangedMessage implements ReadyApiMessage {
    private String projectId;
    private boolean remoteServerIsReady;

    public CurrentVirtServerStatusChangedMessage(String projectId, boolean remoteServerIsReady) {
        this.projectId = projectId;
        this.remoteServerIsReady = remoteServerIsReady;
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean getServerIsReady() {
        return remoteServerIsReady;
    }
}
