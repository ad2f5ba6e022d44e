// Stand-in for the host platform's channel of a message-driven service: its address, message refs and at most
// one send (producer) and one receive (consumer) operation, kept in its config element.
package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.MessageDrivenChannelConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDrivenChannel extends AbstractWsdlModelItem<MessageDrivenChannelConfig> implements Operation {
    public static final String ICON_NAME = "/channel.svg";

    private final MessageDrivenService service;
    private MessageDrivenSendOperation producerOperation;
    private MessageDrivenReceiveOperation consumerOperation;

    public MessageDrivenChannel(MessageDrivenChannelConfig config, MessageDrivenService service) {
        super(config, service, ICON_NAME);
        this.service = service;
        if (config.getPublishOperation() != null) {
            producerOperation = new MessageDrivenSendOperation(config.getPublishOperation(), this);
        }
        if (config.getSubscribeOperation() != null) {
            consumerOperation = new MessageDrivenReceiveOperation(config.getSubscribeOperation(), this);
        }
    }

    @Override
    public MessageDrivenService getInterface() {
        return service;
    }

    /**
     * A channel carries messages through its operations; it holds no requests of its own.
     */
    @Override
    public boolean isUnidirectional() {
        return false;
    }

    @Override
    public boolean isBidirectional() {
        return false;
    }

    @Override
    public int getRequestCount() {
        return 0;
    }

    @Override
    public Request getRequestAt(int index) {
        return null;
    }

    @Override
    public Request getRequestByName(String requestName) {
        return null;
    }

    @Override
    public List<Request> getRequestList() {
        return Collections.emptyList();
    }

    public String getChannelAddress() {
        return getConfig().getAddress();
    }

    public List<String> getMessageRefs() {
        return List.of(getConfig().getMessageRefArray());
    }

    public MessageDrivenSendOperation getProducerOperation() {
        return producerOperation;
    }

    public MessageDrivenReceiveOperation getConsumerOperation() {
        return consumerOperation;
    }

    /**
     * The send operation first, then the receive operation; each only when the channel has it.
     */
    public List<BaseMessageDrivenOperation> getOperationList() {
        List<BaseMessageDrivenOperation> operations = new ArrayList<>();
        if (producerOperation != null) {
            operations.add(producerOperation);
        }
        if (consumerOperation != null) {
            operations.add(consumerOperation);
        }
        return operations;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    public boolean containsOperation(String operationName) {
        return getOperationList().stream().anyMatch(operation -> operation.getName().equals(operationName));
    }

    public void deleteProducerOperation() {
        MessageDrivenSendOperation operation = producerOperation;
        if (operation != null) {
            producerOperation = null;
            operationRemoved(operation);
            getConfig().unsetPublishOperation();
        }
    }

    public void deleteConsumerOperation() {
        MessageDrivenReceiveOperation operation = consumerOperation;
        if (operation != null) {
            consumerOperation = null;
            operationRemoved(operation);
            getConfig().unsetSubscribeOperation();
        }
    }

    public void deleteAllOperations() {
        deleteProducerOperation();
        deleteConsumerOperation();
    }

    /**
     * Listeners and the event bus hear of the removal while the operation's config is still readable; its test steps
     * go with it.
     */
    private void operationRemoved(BaseMessageDrivenOperation<?> operation) {
        notifyPropertyChanged(MessageDrivenService.CHILD_MESSAGE_DRIVEN_CHANNEL_PROPERTY, operation, null);
        EventBus.getEventBus().post(new ModelItemDeletionMessage(operation));
        getProject().getTestSuiteList().forEach(suite -> suite.getTestCaseList().forEach(testCase ->
                List.copyOf(testCase.getTestStepList()).stream()
                        .filter(step -> step instanceof KafkaCommonStep kafkaStep && operation.getId().equals(kafkaStep.getOperationId()))
                        .forEach(step -> testCase.removeTestStep((WsdlTestStep) step))));
        operation.release();
    }

    @Override
    public void resetConfigOnMove(ModelItemConfig config) {
        super.resetConfigOnMove(config);
        if (producerOperation != null) {
            producerOperation.resetConfigOnMove(getConfig().getPublishOperation());
        }
        if (consumerOperation != null) {
            consumerOperation.resetConfigOnMove(getConfig().getSubscribeOperation());
        }
    }

    @Override
    public void release() {
        getOperationList().forEach(BaseMessageDrivenOperation::release);
        super.release();
    }
}
