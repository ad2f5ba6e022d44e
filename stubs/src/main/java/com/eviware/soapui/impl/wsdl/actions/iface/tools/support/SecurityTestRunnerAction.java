// Stand-in for the host platform's launcher of the security test runner,
// a separate host program that is not rebuilt here, so it says what it would run.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class SecurityTestRunnerAction extends AbstractSoapUIAction<WsdlProject> {
    public SecurityTestRunnerAction() {
        super("Launch security test runner", "Launches the security test runner for the selected item");
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        UISupport.showInfoMessage("The security test runner is a separate program that is not part of this build; "
                + "it would run "
                + (target == null ? "nothing, as no item is selected" : "\"" + target.getName() + "\"") + ".");
    }
}
