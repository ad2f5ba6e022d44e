// Stand-in for the host platform's options of a Data Sink step; the stand-in step has no options besides its sink,
// which the action names.
package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DataSinkOptionsAction extends AbstractSoapUIAction<WsdlDataSinkTestStep> {
    public static final String ID = "DataSinkOptionsAction";

    public DataSinkOptionsAction() {
        super(ID, "Options", "Shows the options of this Data Sink step");
    }

    @Override
    public void perform(WsdlDataSinkTestStep step, Object param) {
        String sink = step.getDataSink() == null ? "none chosen"
                : step.getDataSink().getType() + " (" + step.getDataSink().getDescription() + ")";
        UISupport.showInfoMessage("This step has no options besides its data sink: " + sink, "Data Sink Options");
    }
}
