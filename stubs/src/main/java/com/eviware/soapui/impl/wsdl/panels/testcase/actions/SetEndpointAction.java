// Stand-in for the host platform's action that sets one endpoint on every REST request step of a test case.
package com.eviware.soapui.impl.wsdl.panels.testcase.actions;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetEndpointAction extends AbstractAction {
    private final WsdlTestCase testCase;

    public SetEndpointAction(WsdlTestCase testCase) {
        this.testCase = testCase;
        putValue(SMALL_ICON, ImagePath.themed("/set_endpoint.svg"));
        putValue(SHORT_DESCRIPTION, "Sets the endpoint for all requests in this test case");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String endpoint = UISupport.prompt("Endpoint for all requests of this test case", "Set Endpoint", "");
        if (endpoint == null) {
            return;
        }
        for (TestStep step : testCase.getTestStepList()) {
            RestRequestStepConfig request = step instanceof RestTestRequestStep restStep
                    ? restStep.getRequestStepConfig() : null;
            if (request != null) {
                request.setEndpoint(endpoint.isBlank() ? null : endpoint.trim());
            }
        }
    }
}
