// Stand-in for the host platform's base of the test-runner launchers. The security and performance runners are
// separate host programs that are not rebuilt here, so their launchers say what they would run.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public abstract class AbstractTestRunnerAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    private final String runnerName;

    protected AbstractTestRunnerAction(String runnerName) {
        super("Launch " + runnerName, "Launches the " + runnerName + " for the selected item");
        this.runnerName = runnerName;
    }

    @Override
    public void perform(T target, Object param) {
        UISupport.showInfoMessage("The " + runnerName + " is a separate program that is not part of this build; "
                + "it would run " + (target == null ? "nothing, as no item is selected" : "\"" + target.getName() + "\"")
                + ".");
    }
}
