package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiConnectionHeaderTest extends ApiConnectionStepsProject {
    private final List<String> actions = new ArrayList<>();

    private AbstractAction action(String name) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                actions.add(name);
            }
        };
    }

    private TopPanel header(String stepName) {
        ProMultiConfigurationTestStep step = (ProMultiConfigurationTestStep) testCase.getTestStepByName(stepName);
        return onEdt(() -> new TopPanel(step, action("run"), action("cancel"), action("settings"), event -> {
        }, EditorType.TestStep));
    }

    @Test
    void theHeaderShowsTheStepsOperationAndEditsItsEndpointOutsideEnvironmentMode() throws Exception {
        TopPanel rest = header("Rest");
        List<String> labels = onEdt(() -> findComponents(rest, SBLabel.class).stream().map(SBLabel::getText).toList());
        assertTrue(labels.containsAll(List.of("Protocol", "REST", "Operation", "Order", "Resource", "Parameters")), labels.toString());
        assertEquals("/orders/{orderId}", onEdt(() -> findComponents(rest, JTextField.class).stream()
                .filter(field -> field.getName() != null && field.getName().endsWith("header_channel_textfield"))
                .findFirst().orElseThrow().getText()));
        // REST steps have no connection settings; Connect runs the step.
        assertFalse(onEdt(() -> findComponents(rest, JButton.class).stream()
                .filter(button -> button.getAction() != null && "settings".equals(button.getAction().getValue("Name")))
                .findFirst().orElseThrow().isEnabled()));
        onEdt(() -> findButton(rest, "Connect").doClick());
        assertEquals(List.of("run"), actions);

        ProMultiConfigurationTestStep step = (ProMultiConfigurationTestStep) testCase.getTestStepByName("Rest");
        JComboBox<?> endpoint = onEdt(() -> findComponents(rest, JComboBox.class).getFirst());
        assertTrue(onEdt(endpoint::isEnabled));
        onEdt(() -> ((JTextField) endpoint.getEditor().getEditorComponent()).setText("http://localhost:7070"));
        onEdt(() -> {
        });
        assertEquals("http://localhost:7070", step.getConfigEndpoint());

        // In environment mode the endpoint is the environment's and is not edited here.
        WsdlProjectPro pro = (WsdlProjectPro) (Object) project;
        onEdt(() -> pro.setActiveEnvironment(pro.getEnvironmentByName("Test")));
        assertFalse(onEdt(endpoint::isEnabled));
        assertEquals("http://localhost:8080", onEdt(endpoint::getSelectedItem));
        onEdt(() -> pro.setActiveEnvironment(DefaultEnvironment.getInstance()));
        onEdt(rest::release);

        TopPanel kafka = header("Publish");
        List<String> kafkaLabels = onEdt(() -> findComponents(kafka, SBLabel.class).stream().map(SBLabel::getText).toList());
        assertTrue(kafkaLabels.containsAll(List.of("Kafka", "PublishItem", "Channel")), kafkaLabels.toString());
        onEdt(kafka::release);
    }
}
