// Stand-in for the host platform's action that sets one user name and password on every REST request step of a
// test case.
package com.eviware.soapui.impl.wsdl.panels.testcase.actions;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetCredentialsAction extends AbstractAction {
    private final WsdlTestCase testCase;

    public SetCredentialsAction(WsdlTestCase testCase) {
        this.testCase = testCase;
        putValue(SMALL_ICON, ImagePath.themed("/set_credentials.svg"));
        putValue(SHORT_DESCRIPTION, "Sets the credentials for all requests in this test case");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String username = UISupport.prompt("User name for all requests of this test case", "Set Credentials", "");
        if (username == null) {
            return;
        }
        String password = UISupport.prompt("Password for all requests of this test case", "Set Credentials", "");
        if (password == null) {
            return;
        }
        for (TestStep step : testCase.getTestStepList()) {
            RestRequestStepConfig request = step instanceof RestTestRequestStep restStep
                    ? restStep.getRequestStepConfig() : null;
            if (request != null) {
                request.setUsername(username);
                request.setPassword(password);
            }
        }
    }
}
