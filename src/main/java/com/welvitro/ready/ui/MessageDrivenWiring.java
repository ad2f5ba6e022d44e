/*
 * Adds the message-driven editors and actions to the host. Four model classes each get a panel
 * builder: service, channel, send operation and receive operation. Five channel and operation
 * actions are added to the shared action registry. The single method runs with the host's panel
 * builder registry.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.messagedriven.action.operation.AddSchemaToKafkaPublishOperationAction;
import com.eviware.soapui.impl.messagedriven.action.operation.AddSchemaToKafkaSubscribeOperationAction;
import com.eviware.soapui.impl.messagedriven.action.operation.DeleteKafkaPublishOperationAction;
import com.eviware.soapui.impl.messagedriven.action.operation.DeleteKafkaSubscribeOperationAction;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenChannelPanelBuilder;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenReceiveOperationPanelBuilder;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenSendOperationPanelBuilder;
import com.eviware.soapui.impl.messagedriven.panels.service.MessageDrivenServicePanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.messagedrivenservice.actions.channel.RenameKafkaChannelAction;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.Registries;

/**
 * Hands the message-driven (AsyncAPI, Kafka) editors and actions to the host's registries.
 */
public class MessageDrivenWiring {
    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        // Each builder is tied to the exact model class it edits.
        panelBuilders.register(MessageDrivenService.class, new MessageDrivenServicePanelBuilder());
        panelBuilders.register(MessageDrivenChannel.class, new MessageDrivenChannelPanelBuilder());
        // The two operation builders are generic and are created with the diamond operator.
        panelBuilders.register(MessageDrivenSendOperation.class, new MessageDrivenSendOperationPanelBuilder<>());
        panelBuilders.register(MessageDrivenReceiveOperation.class, new MessageDrivenReceiveOperationPanelBuilder<>());

        // This is the same shared action registry that the other wiring classes fill.
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        // These actions go through addConfiguredAction, so no id is passed here; other wiring
        // classes pass an id constant to addAction instead.
        actionRegistry.addConfiguredAction(new RenameKafkaChannelAction());
        actionRegistry.addConfiguredAction(new AddSchemaToKafkaPublishOperationAction());
        actionRegistry.addConfiguredAction(new DeleteKafkaPublishOperationAction());
        // The subscribe actions mirror the publish pair above.
        actionRegistry.addConfiguredAction(new AddSchemaToKafkaSubscribeOperationAction());
        actionRegistry.addConfiguredAction(new DeleteKafkaSubscribeOperationAction());
    }
}
