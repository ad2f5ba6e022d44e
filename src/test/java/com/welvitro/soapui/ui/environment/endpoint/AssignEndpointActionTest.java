/*
 * Checks AssignEndpointAction on a SOAP service with a Dev environment active. Changing Dev's
 * CalculatorSoap endpoint also moves a SOAP request step that used Dev's old endpoint. After
 * switching to the default environment, the step shows the endpoint from the imported project file
 * again.
 */
package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AssignEndpointActionTest {
    @Test
    void editingTheActiveEnvironmentsSoapEndpointMovesTheSoapRequestStepsWhichKeepTheirOwn(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = ReadyApiTestApp.importExample("calculator-project.xml", dir.resolve("calculator.xml"));
        // The environment is parsed from an XML fragment in the config namespace, giving a single
        // SOAP service, CalculatorSoap, with the dev endpoint.
        Environment dev = project.addEnvironment(EnvironmentConfig.Factory.parse("<xml-fragment name=\"Dev\" "
                + "xmlns:con=\"http://eviware.com/soapui/config\"><con:service name=\"CalculatorSoap\" type=\"SOAP\">"
                + "<con:endpoint>http://dev.calculator.example</con:endpoint></con:service></xml-fragment>"));
        project.setActiveEnvironment(dev);
        WsdlTestRequestStep step = (WsdlTestRequestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0)
                .getTestStepAt(0);
        // The step is set to exactly Dev's old endpoint, so it counts as using that endpoint.
        step.getTestRequest().setEndpoint("http://dev.calculator.example");

        // Wraps Dev's CalculatorSoap service config; the constructor takes no environment name, so
        // environmentName is set afterwards.
        ServiceEndpointData data = new ServiceEndpointData(project,
                ((ServiceImpl) dev.getService("CalculatorSoap", ServiceConfig.Type.SOAP)).getConfig(), ServiceConfig.Type.SOAP);
        data.environmentName = "Dev";
        // call runs the action directly on this thread, so its effect is checked right after.
        new AssignEndpointAction(data, "CalculatorSoap", "http://dev2.calculator.example").call();

        assertEquals("http://dev2.calculator.example", step.getTestRequest().getEndpoint());
        ReadyApiTestApp.select(step);
        ReadyApiTestApp.onEdt(() -> project.setActiveEnvironment(DefaultEnvironment.getInstance()));
        assertEquals("http://127.0.0.1:8088/calculator", step.getTestRequest().getEndpoint());
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }
}
