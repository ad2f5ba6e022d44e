// Stand-in for the host platform's dialog that adds REST request steps, one for each REST method picked from the
// project's REST services.
package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.RestApisTreePanel;

public class AddRestRequestTestStepDialog extends AddRequestTestStepBaseDialog {
    public AddRestRequestTestStepDialog(ModelItem modelItem) {
        super(modelItem, "Add REST Request Test Step");
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new RestApisTreePanel(calledModelItem);
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        return modelItem instanceof RestMethod;
    }

    /**
     * A REST request step that calls the method.
     */
    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        RestMethod method = (RestMethod) modelItem;
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType("restrequest");
        config.setName(stepName);
        RestRequestStepConfig request = config.addNewRestRequest();
        request.setService(method.getResource().getService().getName());
        request.setResourcePath(method.getResource().getPath());
        request.setMethodName(method.getName());
        return config;
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        return "Select the REST method to call.";
    }

    @Override
    protected String getDefaultTestStepName() {
        return "REST Request";
    }

    @Override
    protected void trackCreateTestCasePopupMenuAnalytics() {
    }

    @Override
    protected ActionEvent getEventOnAddTestCase() {
        return null;
    }
}
