/*
 * Deletes a Kafka subscribe operation once the user confirms a prompt naming the operation and its
 * parent channel. The parent is cast to MessageDrivenChannel, which performs the actual
 * consumer-operation deletion. Declining the prompt leaves the operation and its test steps in
 * place.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

@ActionConfiguration( targetType = MessageDrivenReceiveOperation.class )
public class DeleteKafkaSubscribeOperationAction extends AbstractSoapUIAction<MessageDrivenReceiveOperation> {

    private static final String NAME = "Delete";
    private static final String DESCRIPTION = "Delete Kafka Subscribe Operation";

    /**
     * Formatted with the operation name first and the channel name second.
     */
    private static final String DELETE_PROMPT_QUESTION = "Do you want to delete operation [%s] from [%s]? This will also delete all its test steps.";
    private static final String DELETE_PROMPT_TITLE = "Delete Operation";

    public DeleteKafkaSubscribeOperationAction() {
        super(NAME, DESCRIPTION);
    }

    @Override
    public void perform(MessageDrivenReceiveOperation subscribeOperation, Object param) {
        // Throws ClassCastException before any prompt if the parent is some other model item.
        MessageDrivenChannel messageDrivenChannel = (MessageDrivenChannel) subscribeOperation.getParent();

        // Example: operation events on channel billing gives "Do you want to delete operation
        // [events] from [billing]? This will also delete all its test steps."
        boolean canBeDeleted = UISupport.confirm(String.format(DELETE_PROMPT_QUESTION, subscribeOperation.getName(), messageDrivenChannel.getName()), DELETE_PROMPT_TITLE);
        if (canBeDeleted) {
            // The call takes no operation argument, so the channel itself determines which
            // consumer operation goes.
            messageDrivenChannel.deleteConsumerOperation();
        }
    }
}
