// Stand-in for the host platform's event-bus message that a message-driven channel was changed (renamed).
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class ChannelUpdatedMessage implements ReadyApiMessage {
    private final MessageDrivenChannel channel;

    public ChannelUpdatedMessage(MessageDrivenChannel channel) {
        this.channel = channel;
    }

    public MessageDrivenChannel getChannel() {
        return channel;
    }
}
