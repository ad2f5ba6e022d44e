// Stand-in for the host platform's launcher of the performance test runner.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.AbstractTestRunnerAction;
import com.eviware.soapui.model.ModelItem;

public class LoadUITestRunnerAction extends AbstractTestRunnerAction<ModelItem> {
    public LoadUITestRunnerAction() {
        super("performance test runner");
    }
}
