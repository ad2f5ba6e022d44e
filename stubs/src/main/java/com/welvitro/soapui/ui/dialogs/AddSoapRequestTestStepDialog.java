// Stand-in for the host platform's dialog that adds SOAP request steps for operations picked from the project's
// WSDL services; the SOAP service model is not in the build, so the tree offers no operation.
package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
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
                return modelItem instanceof WsdlInterface;
            }
        };
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        return false;
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        return null;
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
