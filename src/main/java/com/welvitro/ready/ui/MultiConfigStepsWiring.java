/*
 * Registers two test-step factories with the shared step registry, and registers desktop-panel
 * builders and pop-up actions with the host's registries. registerTestStepFactories needs no
 * injector. register needs the panel-builder registry that the injector supplies.
 * ReadyApiMain.start calls the first before Guice.createInjector and the second after the licence
 * has been initialized.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.messagedriven.action.operation.AddToTestCaseKafkaPublishAction;
import com.eviware.soapui.impl.messagedriven.action.operation.AddToTestCaseKafkaSubscribeAction;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.WebhookTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WebHookTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.Registries;

/**
 * Hands the API Connection and webhook test steps (their factories and editors) and the "Add to Test Case" actions
 * of Kafka operations to the host's registries.
 */
public class MultiConfigStepsWiring {
    /**
     * Runs before the core opens the workspace's projects, so that their steps are built by these factories.
     */
    public static void registerTestStepFactories() {
        // The registry comes from its own getInstance rather than from the injector, which is why
        // this method can run before any injector exists.
        WsdlTestStepRegistry.getInstance().addFactory(new MultiConfigurationTestStepFactory());
        WsdlTestStepRegistry.getInstance().addFactory(new WebHookTestStepFactory());
    }

    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        // Each builder holds no state and builds a new editor panel for the step it is given, so
        // one instance serves every step of its type.
        panelBuilders.register(ProMultiConfigurationTestStep.class, new PanelBuilder<ProMultiConfigurationTestStep>() {
            @Override
            public boolean hasDesktopPanel() {
                return true;
            }

            @Override
            public DesktopPanel buildDesktopPanel(ProMultiConfigurationTestStep step) {
                return new MultiConfigurationTestStepDesktopPanel(step);
            }
        });
        panelBuilders.register(WebhookTestStep.class, new PanelBuilder<WebhookTestStep>() {
            @Override
            public boolean hasDesktopPanel() {
                return true;
            }

            @Override
            public DesktopPanel buildDesktopPanel(WebhookTestStep step) {
                return new WebhookTestStepDesktopPanel(step);
            }
        });

        // The action registry comes from Registries rather than from the injector. Each operation
        // type gets its own action through addPopupAction.
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        addPopupAction(actionRegistry, MessageDrivenSendOperation.class, new AddToTestCaseKafkaPublishAction());
        addPopupAction(actionRegistry, MessageDrivenReceiveOperation.class, new AddToTestCaseKafkaSubscribeAction());
    }

    /**
     * The action joins the pop-up menu group of the item type.
     */
    private static void addPopupAction(SoapUIActionRegistry actionRegistry, Class<?> targetType,
                                       SoapUIAction<? extends ModelItem> action) {
        // The action is registered under its own id first, because the group mapping below refers
        // to it by that same id, with its name and description copied at this point.
        actionRegistry.addAction(action.getId(), action);
        // The group id is the type's simple name plus Actions, so MessageDrivenSendOperation gives
        // the id MessageDrivenSendOperationActions and the display name
        // MessageDrivenSendOperation.
        String groupId = targetType.getSimpleName() + "Actions";
        SoapUIActionGroup group = actionRegistry.getActionGroup(groupId);
        // A group is created and registered only when the registry has none under that id.
        // Otherwise the existing group is reused and this mapping is added to what it already
        // holds.
        if (group == null) {
            group = new SoapUIActionGroup(groupId, targetType.getSimpleName());
            actionRegistry.addActionGroup(group);
        }
        group.addMapping(new SoapUIActionMapping(action.getId(), action.getName(), action.getDescription(), null));
    }
}
