/*
 * Tests the step that starts or stops a virtual service, both through its editor and by running
 * it. Before each test the calculator example is imported into a temporary folder. Its Calculator
 * Service gets a free port, and the request of step 1 is aimed at that port. After each test the
 * service is stopped and the project leaves the workspace. Swing components are read and changed
 * only inside ReadyApiTestApp.onEdt. In the editor, combo box 1 lists the servers and combo box 2
 * lists the services of the chosen server.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;

import java.awt.Container;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VirtRunnerStepEditorTest {
    private WsdlProject project;
    private WsdlTestCase testCase;
    private WsdlMockService service;

    @BeforeEach
    void openProject(@TempDir Path dir) throws Exception {
        // The project file goes into this test's own temporary folder.
        project = ReadyApiTestApp.importExample("calculator-project.xml", dir.resolve("virt-runner.xml"));
        testCase = project.getTestSuiteList().get(0).getTestCaseByName("Add on the virtual service");
        service = project.getMockServiceByName("Calculator Service");
        // Binding port 0 lets the system pick a free port; the try closes the socket again so the
        // mock service can bind that port when a step starts it.
        try (ServerSocket socket = new ServerSocket(0)) {
            service.setPort(socket.getLocalPort());
        }
        ((WsdlTestRequestStep) testCase.getTestStepAt(1)).getTestRequest()
                .setEndpoint("http://127.0.0.1:" + service.getPort() + "/calculator");
    }

    @AfterEach
    void closeProject() {
        service.stop();
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * String.valueOf turns each item, null included, into text, so the result compares directly
     * with a List.of of strings.
     */
    private static List<String> items(JComboBox<?> comboBox) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            items.add(String.valueOf(comboBox.getItemAt(i)));
        }
        return items;
    }

    /**
     * Java cannot cast the list straight to List<JComboBox<?>>, so the cast goes through List<?>.
     * The index the tests use follows the order in which findComponents returns the boxes.
     */
    @SuppressWarnings("unchecked")
    private static List<JComboBox<?>> comboBoxes(Container panel) {
        return (List<JComboBox<?>>) (List<?>) ReadyApiTestApp.findComponents(panel, JComboBox.class);
    }

    /**
     * Step 0 starts the service and step 1 sends its Add request to it. After the run the service
     * has no mock runner, which shows it was stopped again.
     */
    @Test
    void theStepsStartTheVirtualServiceForTheRequestAndStopIt() throws Exception {
        VirtRunnerTestStep start = (VirtRunnerTestStep) testCase.getTestStepAt(0);
        ReadyApiTestApp.select(start);
        Container panel = ReadyApiTestApp.onEdt(() -> (Container) ApplicationEnvironment.getDesktop().getDesktopPanel(start));
        assertInstanceOf(VirtRunnerTestStepDesktopPanel.class, panel);
        assertEquals(List.of("Calculator Service"), ReadyApiTestApp.onEdt(() -> items(comboBoxes(panel).get(2))));

        // The results are read right after the call, with no wait for the run to finish.
        List<TestStepResult> results = testCase.run(new StringToObjectMap(), false).getResults();

        assertEquals(List.of(TestStepResult.TestStepStatus.OK, TestStepResult.TestStepStatus.OK,
                TestStepResult.TestStepStatus.OK), results.stream().map(TestStepResult::getStatus).toList());
        WsdlTestRequestStep request = (WsdlTestRequestStep) testCase.getTestStepAt(1);
        assertTrue(request.getTestRequest().getResponse().getContentAsString().contains("<ns:AddResult>5</ns:AddResult>"));
        assertNull(service.getMockRunner());
    }

    /**
     * A step inserted at index 0 starts on localhost with the first radio button selected.
     * Choosing the service and then the second radio button writes the server name and the action
     * stop into the step.
     */
    @Test
    void aNewStepRunsTheLocalServiceAndTheEditorWritesTheChoicesAndListsNoServicesOfARemoteServer() throws Exception {
        // Adds a remote server, which the server combo box then lists after localhost.
        project.getConfig().addNewVirtServer().setUrl("http://127.0.0.1:9/virtserver");
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(VirtRunnerTestStep.TYPE);
        VirtRunnerTestStep step = (VirtRunnerTestStep) ReadyApiTestApp.onEdt(() -> testCase.insertNewStep(factory, 0,
                ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL, WsdlTestStepFactory.Source.TOOLBAR));
        Container panel = (Container) FileStepEditorsTest.openEditor(step);
        assertEquals("localhost", step.getUrl());
        assertTrue(ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel, SBRadioButton.class).get(0).isSelected()));
        ReadyApiTestApp.onEdt(() -> comboBoxes(panel).get(2).setSelectedItem("Calculator Service"));
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel, SBRadioButton.class).get(1).doClick());
        assertEquals("Calculator Service", step.getServer());
        assertEquals("stop", step.getAction());

        assertEquals(List.of("localhost", "http://127.0.0.1:9/virtserver"),
                ReadyApiTestApp.onEdt(() -> items(comboBoxes(panel).get(1))));
        ReadyApiTestApp.onEdt(() -> comboBoxes(panel).get(1).setSelectedIndex(1));
        // Running an empty task on the event thread waits until the events queued by the selection
        // above have been handled, so the step's URL is read only after the editor has written it.
        ReadyApiTestApp.onEdt(() -> { });

        assertEquals("http://127.0.0.1:9/virtserver", step.getUrl());
        assertEquals(List.of(), ReadyApiTestApp.onEdt(() -> items(comboBoxes(panel).get(2))));
    }

    /**
     * Starting an already running service still gives OK. An unknown service name fails with a
     * message naming it, and a remote server URL fails as well.
     */
    @Test
    void aStepFailsForAnUnknownServiceOrARemoteServerAndAServiceStartsOnce() throws Exception {
        VirtRunnerTestStep start = (VirtRunnerTestStep) testCase.getTestStepAt(0);
        assertEquals(TestStepResult.TestStepStatus.OK, start.run(null, null).getStatus());
        assertEquals(TestStepResult.TestStepStatus.OK, start.run(null, null).getStatus());

        start.setServer("Weather Service");
        TestStepResult unknown = start.run(null, null);
        assertEquals(TestStepResult.TestStepStatus.FAILED, unknown.getStatus());
        assertEquals("The project has no virtual service Weather Service", unknown.getError().getMessage());

        start.setServer("Calculator Service");
        start.setUrl("http://127.0.0.1:9/virtserver");
        assertEquals(TestStepResult.TestStepStatus.FAILED, start.run(null, null).getStatus());
    }
}
