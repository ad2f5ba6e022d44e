/*
 * Tests editing an environment's REST endpoint, both through the Environments dialog and through
 * AssignEndpointAction. They run on the project and testCase that ApiConnectionStepsProject
 * provides, which have a Test environment and a Shop API. The first test shows that Edit Endpoint
 * refuses an empty endpoint and stays open. It then shows that saving a new endpoint updates the
 * service, a request that follows the environment, a multi-configuration step and a REST request
 * step that used the old value, while a request with its own endpoint keeps it. The second test
 * shows that request and step editors already open pick up the new endpoint at once.
 */
package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.panels.request.ProRestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.ready.actions.EnvironmentsActionFromGlobalBar;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.closeMessageDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EndpointBasicTabTest extends ApiConnectionStepsProject {
    /**
     * Disposes every dialog left open, even after a failing test, so a later waitForDialog cannot
     * find a leftover one.
     */
    @AfterEach
    void closeDialogs() {
        onEdt(() -> Arrays.stream(java.awt.Window.getWindows()).filter(JDialog.class::isInstance).forEach(java.awt.Window::dispose));
    }

    @Test
    void editingTheActiveEnvironmentsEndpointMovesTheApisRequestsAndStepsThatUsedTheOldOne() throws Exception {
        WsdlProjectPro pro = (WsdlProjectPro) project;
        EnvironmentImpl test = (EnvironmentImpl) pro.getEnvironmentByName("Test");
        // The first REST method of the Shop API's second operation.
        RestMethod method = ((AbstractRestService) project.getInterfaceByName("Shop")).getAllOperations().get(1)
                .getRestMethodList().get(0);
        // Gets no endpoint of its own, so it follows the environment.
        RestRequest following = method.addNewRequest("Following");
        RestRequest custom = method.addNewRequest("Custom");
        // Has its own endpoint, which the edit must leave alone.
        custom.setEndpoint("http://elsewhere:1");
        pro.setActiveEnvironment(test);
        RestMultiConfigurationTestStep step = (RestMultiConfigurationTestStep) testCase.getTestStepByName("Rest");
        assertEquals("http://localhost:8080", step.getEndpoint());
        ((AbstractRestService) project.getInterfaceByName("Shop")).getResourceList().get(0).addNewMethod("List orders");
        // A REST request step on the List orders method just added to Shop's first resource,
        // pointed at it by service, resource path and method name through its config.
        RestTestRequestStep restStep = (RestTestRequestStep) testCase.addTestStep("restrequest", "Rest request");
        RestRequestStepConfig restConfig = restStep.getConfig().addNewRestRequest();
        restConfig.setService("Shop");
        restConfig.setResourcePath("/orders");
        restConfig.setMethodName("List orders");
        // Given the old endpoint so the edit is expected to move it.
        restStep.getTestRequest().setEndpoint("http://localhost:8080");

        // Opened with later so this thread can wait for the Environments dialog by its title.
        later(() -> new EnvironmentsActionFromGlobalBar().perform(pro, null));
        JDialog editor = waitForDialog("Environments - API connections");
        // The first list of the dialog holds the environments, and Test is selected there.
        onEdt(() -> findComponents(editor, JList.class).getFirst().setSelectedValue("Test", false));
        JTabbedPane tabs = onEdt(() -> findComponents(editor, JTabbedPane.class).getFirst());
        onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("REST")));
        JTable restTable = onEdt(() -> findComponents((java.awt.Container) tabs.getSelectedComponent(), JTable.class).getFirst());
        // Row 0 of the REST tab's table must be Shop, which the Edit Endpoint dialog then shows.
        onEdt(() -> restTable.setRowSelectionInterval(0, 0));
        // The edit button is found by its action's short description and clicked with later, since
        // the click opens the Edit Endpoint dialog.
        later(() -> findComponents((java.awt.Container) tabs.getSelectedComponent(), AbstractButton.class).stream()
                .filter(button -> button.getAction() != null
                        && "Edit service values".equals(button.getAction().getValue(javax.swing.Action.SHORT_DESCRIPTION)))
                .findFirst().orElseThrow().doClick());
        JDialog edit = waitForDialog("Edit Endpoint");
        // The Basic Settings tab shows the API (fixed while editing) and the environment (fixed too).
        JComboBox<?> apiName = onEdt(() -> findComponents(edit, JComboBox.class).get(0));
        JComboBox<?> environment = onEdt(() -> findComponents(edit, JComboBox.class).get(1));
        assertEquals("Shop", onEdt(apiName::getSelectedItem));
        assertFalse(onEdt(apiName::isEnabled));
        assertEquals("Test", onEdt(environment::getSelectedItem));
        JTextField endpoint = onEdt(() -> findComponents(edit, JTextField.class).getFirst());
        assertEquals("http://localhost:8080", onEdt(() -> endpoint.getText()));

        onEdt(() -> {
            endpoint.setText("");
        });
        // Clicked with later because the error box that opens must be closed from this thread,
        // after which the edit dialog is still visible.
        later(() -> findButton(edit, "OK").doClick());
        assertEquals("The endpoint is invalid.", closeMessageDialog("Error"));
        assertTrue(onEdt(edit::isVisible));
        onEdt(() -> endpoint.setText("http://localhost:9090"));
        // This OK runs directly on the event dispatch thread, since no message box is expected.
        onEdt(() -> findButton(edit, "OK").doClick());

        // The Test environment's Shop service itself now holds the new endpoint.
        assertEquals("http://localhost:9090", test.getService("Shop", ServiceConfig.Type.REST).getEndpoint().getEndpointString());
        assertEquals("http://localhost:9090", following.getEndpoint());
        assertEquals("http://elsewhere:1", custom.getConfig().getEndpoint());
        assertEquals("http://localhost:9090", step.getEndpoint());
        assertEquals("http://localhost:9090", restStep.getTestRequest().getEndpoint());
        onEdt(editor::dispose);
    }

    @Test
    void openRequestAndStepEditorsShowTheEditedEndpointOfTheActiveEnvironment() throws Exception {
        WsdlProjectPro pro = (WsdlProjectPro) project;
        EnvironmentImpl test = (EnvironmentImpl) pro.getEnvironmentByName("Test");
        pro.setActiveEnvironment(test);
        RestRequest request = ((AbstractRestService) project.getInterfaceByName("Shop")).getResourceList().get(0)
                .addNewMethod("List orders").addNewRequest("Open");
        // The request editor's first combo box shows the Test environment's endpoint in its
        // editor.
        ProRestRequestDesktopPanel editor = openEditor(request, ProRestRequestDesktopPanel.class);
        JComboBox<?> endpoint = onEdt(() -> findComponents(editor, JComboBox.class).getFirst());
        assertEquals("http://localhost:8080", onEdt(() -> endpoint.getEditor().getItem()));
        RestTestRequestStep step = (RestTestRequestStep) testCase.addTestStep("restrequest", "Rest request");
        // addNewRestRequest creates the request element, and the next lines reach it through
        // getRestRequest to set the resource path and method name.
        step.getConfig().addNewRestRequest().setService("Shop");
        step.getConfig().getRestRequest().setResourcePath("/orders");
        step.getConfig().getRestRequest().setMethodName("List orders");
        ProRestTestRequestDesktopPanel stepEditor = openEditor(step, ProRestTestRequestDesktopPanel.class);
        JComboBox<?> stepEndpoint = onEdt(() -> findComponents(stepEditor, JComboBox.class).getFirst());

        // Wraps the Test environment's Shop REST service config, named by environmentName, for a
        // direct call of the action.
        ServiceEndpointData data = new ServiceEndpointData(pro,
                ((ServiceImpl) test.getService("Shop", ServiceConfig.Type.REST)).getConfig(), ServiceConfig.Type.REST);
        data.environmentName = "Test";
        new AssignEndpointAction(data, "Shop", "http://localhost:9090").call();
        // Both editors, opened before the change, show the new value as soon as the action
        // returns.
        assertEquals("http://localhost:9090", onEdt(() -> endpoint.getEditor().getItem()));
        assertEquals("http://localhost:9090", onEdt(() -> stepEndpoint.getEditor().getItem()));
    }
}
