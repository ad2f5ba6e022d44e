/*
 * Message asking for a restart, with a reason and optional extra arguments. The one-argument
 * constructor leaves the arguments null, so getAdditionalArguments returns null in that case.
 */
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class RestartRequestedMessage implements ReadyApiMessage {
    private final String reason;
    private final String additionalArguments;

    public RestartRequestedMessage( String reason ) {
        this(reason, null);
    }

    public RestartRequestedMessage( String reason, String additionalArguments ) {
        this.reason = reason;
        this.additionalArguments = additionalArguments;
    }

    public String getReason() { return reason; }

    public String getAdditionalArguments() {
        return additionalArguments;
    }
}
