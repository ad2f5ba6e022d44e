/*
 * Reply holding a list of strings and an optional error message. The one-argument constructor sets
 * the error to null. The list is stored as the reference passed in, so later changes to it show
 * through getVirtInfo.
 */
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

import java.util.List;

public class VirtInfoMessageResponse implements ReadyApiMessage {

    private final List<String> virtInfo;
    private final String errorMessage;
    
    public VirtInfoMessageResponse( List<String> virtInfo) {
        this(virtInfo, null);
    }

    public VirtInfoMessageResponse(List<String> virtInfo, String errorMessage) {
        this.virtInfo = virtInfo;
        this.errorMessage = errorMessage;
    }

    public List<String> getVirtInfo() {
        return virtInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
