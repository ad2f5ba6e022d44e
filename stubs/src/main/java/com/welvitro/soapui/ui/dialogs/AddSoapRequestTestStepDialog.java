// Stand-in for the host platform's dialog that adds SOAP request steps for operations picked from the project's
// WSDL services: a step calls the operation with its request envelope.
package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.soapui.ui.components.ApisTreePanel;

public class AddSoapRequestTestStepDialog extends AddRequestTestStepBaseDialog {
    public AddSoapRequestTestStepDialog(ModelItem modelItem) {
        super(modelItem, "Add SOAP Request Test Step");
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new ApisTreePanel(calledModelItem) {
            @Override
            protected boolean isShown(ModelItem modelItem) {
                return modelItem instanceof WsdlInterface || modelItem instanceof WsdlOperation;
            }
        };
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        return modelItem instanceof WsdlOperation;
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        return WsdlTestRequestStepFactory.createConfig((WsdlOperation) modelItem, stepName);
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        return "Select the SOAP operation to call.";
    }

    @Override
    protected String getDefaultTestStepName() {
        return "SOAP Request";
    }

    @Override
    protected void trackCreateTestCasePopupMenuAnalytics() {
    }

    @Override
    protected ActionEvent getEventOnAddTestCase() {
        return null;
    }
}
