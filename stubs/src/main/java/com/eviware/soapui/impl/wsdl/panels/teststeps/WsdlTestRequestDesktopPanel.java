// Stand-in for the host platform's editor of a SOAP request test step: the SOAP request editor of the step's request,
// with the Assertions and Request Log inspectors below it.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.request.AbstractWsdlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;

import javax.swing.JComponent;

public class WsdlTestRequestDesktopPanel extends AbstractWsdlRequestDesktopPanel<WsdlTestRequestStep, WsdlTestRequest> {
    public WsdlTestRequestDesktopPanel(WsdlTestRequestStep testStep, ModelItem navigatorModelItem) {
        super(testStep, testStep.getTestRequest());
    }

    @Override
    protected JComponent buildContent() {
        return buildTestStepContent(super.buildContent(), getRequest());
    }
}
