// Stand-in for the host platform's launcher of the functional test runner,
// a separate host program that is not rebuilt here, so it says what it would run.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.tools.CmdLineTestCaseRunner;

public class ProTestRunnerUIAction extends AbstractSoapUIAction<WsdlProject> {
    private CmdLineTestCaseRunner inProcessTestCaseRunner;

    public ProTestRunnerUIAction() {
        super("Launch functional test runner", "Launches the functional test runner for the selected item");
    }

    /**
     * The runner that runs in this process instead of a new one.
     */
    public void setInProcessTestCaseRunner(CmdLineTestCaseRunner inProcessTestCaseRunner) {
        this.inProcessTestCaseRunner = inProcessTestCaseRunner;
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        UISupport.showInfoMessage("The functional test runner is a separate program that is not part of this build; "
                + "it would run "
                + (target == null ? "nothing, as no item is selected" : "\"" + target.getName() + "\"") + ".");
    }
}
