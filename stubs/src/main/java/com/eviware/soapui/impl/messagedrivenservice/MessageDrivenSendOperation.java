// Stand-in for the host platform's send (Kafka publish) operation of a message-driven channel.
package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.MessageDrivenPublishOperationConfig;

public class MessageDrivenSendOperation extends BaseMessageDrivenOperation<MessageDrivenPublishOperationConfig> {
    public static final String ICON_NAME = "/kafka_publish.svg";

    public MessageDrivenSendOperation(MessageDrivenPublishOperationConfig config, MessageDrivenChannel channel) {
        super(config, channel, ICON_NAME);
    }
}
