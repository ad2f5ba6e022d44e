// Stand-in for the host platform's launcher of the performance test runner,
// a separate host program that is not rebuilt here, so it says what it would run.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class LoadUITestRunnerAction extends AbstractSoapUIAction<ModelItem> {
    public LoadUITestRunnerAction() {
        super("Launch performance test runner", "Launches the performance test runner for the selected item");
    }

    @Override
    public void perform(ModelItem target, Object param) {
        UISupport.showInfoMessage("The performance test runner is a separate program that is not part of this build; "
                + "it would run "
                + (target == null ? "nothing, as no item is selected" : "\"" + target.getName() + "\"") + ".");
    }
}
