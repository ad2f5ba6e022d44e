// Stand-in for the host platform's editor of a REST request test step: the REST request editor of the step's
// request, with the Assertions and Request Log inspectors below it.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.readydialog.support.EditorType;

import javax.swing.JComponent;

public class RestTestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<RestTestRequestStep, RestTestRequest> {
    public RestTestRequestDesktopPanel(RestTestRequestStep testStep) {
        this(testStep, testStep);
    }

    public RestTestRequestDesktopPanel(RestTestRequestStep testStep, ModelItem navigatorModelItem) {
        super(testStep, testStep.getTestRequest());
    }

    @Override
    protected EditorType getEditorType() {
        return EditorType.TestStep;
    }

    @Override
    protected JComponent buildContent() {
        return buildTestStepContent(super.buildContent(), getRequest());
    }
}
