// Stand-in for the host platform's factory of REST VirtResponse steps: a new step's service, resource, method,
// name and port are chosen in the step's create dialog.
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.support.UISupport;

public class RestMockResponseStepFactory extends WsdlTestStepFactory {
    public RestMockResponseStepFactory() {
        super(RestMockResponseTestStep.TYPE, "REST VirtResponse",
                "Waits for a REST request on a local port and answers it", "/rest_virt_response.svg", 60);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new RestMockResponseTestStep(testCase, config, forLoadTest);
    }

    /**
     * Null when the dialog is cancelled.
     */
    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        RestMockResponseStepChooseResourceDialog dialog = new RestMockResponseStepChooseResourceDialog(
                UISupport.getMainFrame(), name, testCase.getProject());
        dialog.pack();
        dialog.setVisible(true);
        if (!dialog.isOk()) {
            return null;
        }
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setName(dialog.getTestStepName());
        RestMockResponseTestStep.initConfig(config, dialog.getRestService().getName(),
                dialog.getRestResource().getFullPath(), dialog.getRestMethod().getMethod(), dialog.getPort());
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }
}
