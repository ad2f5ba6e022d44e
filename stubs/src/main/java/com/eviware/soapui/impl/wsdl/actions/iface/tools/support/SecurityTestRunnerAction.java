// Stand-in for the host platform's launcher of the security test runner.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public class SecurityTestRunnerAction extends AbstractTestRunnerAction<WsdlProject> {
    public SecurityTestRunnerAction() {
        super("security test runner");
    }
}
