/*
 * Carries a project id and a mutable readiness flag, so a receiver can record its answer on the
 * message object itself.
 */
package com.welvitro.ready.core.event;

/**
 * Event message to set the current VirtServer status for a given Project.
 **/

public class CurrentVirtServerStatusCallbackMessage implements ReadyApiMessage {
    private String projectId;
    /**
     * Stays false unless some receiver calls setRemoteServerReady.
     */
    private boolean isRemoteServerReady = false;

    public CurrentVirtServerStatusCallbackMessage(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }


    public boolean isRemoteServerReady() {
        return isRemoteServerReady;
    }

    public void setRemoteServerReady(boolean remoteServerReady) {
        isRemoteServerReady = remoteServerReady;
    }
}
