// Stand-in for the host platform's receive (Kafka subscribe) operation of a message-driven channel.
package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.MessageDrivenSubscribeOperationConfig;

public class MessageDrivenReceiveOperation extends BaseMessageDrivenOperation<MessageDrivenSubscribeOperationConfig> {
    public static final String ICON_NAME = "/kafka_subscribe.svg";

    public MessageDrivenReceiveOperation(MessageDrivenSubscribeOperationConfig config, MessageDrivenChannel channel) {
        super(config, channel, ICON_NAME);
    }
}
