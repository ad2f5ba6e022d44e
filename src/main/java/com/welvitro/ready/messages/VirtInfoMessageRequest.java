/*
 * Request for a list of information chosen by infoType, with an optional URL and credentials. The
 * deprecated constructors chain down to the four-argument one and fill each missing value with
 * null.
 */
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class VirtInfoMessageRequest implements ReadyApiMessage {
    /**
     * Accepted infoType values; the constructors do not check that a given value is one of them.
     */
    public final static int SERVICES_LIST = 0;
    public final static int VIRT_NAMES_LIST = 1;

    private final int infoType;
    private final String url;
    private String username;
    private String password;

    @Deprecated(forRemoval = true, since = "2023")
    public VirtInfoMessageRequest(int infoType) {
        this(infoType, null);
    }

    @Deprecated(forRemoval = true, since = "2023")
    public VirtInfoMessageRequest(int infoType, String url) {
        this(infoType, url, null, null);
    }

    public VirtInfoMessageRequest(int infoType, String url, String username, String password) {
        this.infoType = infoType;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getURL() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
