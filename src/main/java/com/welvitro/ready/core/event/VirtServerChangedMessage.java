/*
 * Holds an auto-request flag and a URL, both final and set once; nothing checks the URL, so it may
 * be null.
 */
package com.welvitro.ready.core.event;

/**
 * Is used for refreshing VirtServer mock
 */
public class VirtServerChangedMessage implements ReadyApiMessage {

    private final boolean autoRequest;

    private final String url;


    public VirtServerChangedMessage(boolean autoRequest, String url) {
        this.autoRequest = autoRequest;
        this.url = url;
    }

    public boolean isAutoRequest() {
        return autoRequest;
    }

    public String getUrl() {
        return url;
    }
}
