// Stand-in for the host platform's launcher of the functional test runner.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.AbstractTestRunnerAction;
import com.eviware.soapui.tools.CmdLineTestCaseRunner;

public class ProTestRunnerUIAction extends AbstractTestRunnerAction<WsdlProject> {
    private CmdLineTestCaseRunner inProcessTestCaseRunner;

    public ProTestRunnerUIAction() {
        super("functional test runner");
    }

    /**
     * The runner that runs in this process instead of a new one.
     */
    public void setInProcessTestCaseRunner(CmdLineTestCaseRunner inProcessTestCaseRunner) {
        this.inProcessTestCaseRunner = inProcessTestCaseRunner;
    }
}
