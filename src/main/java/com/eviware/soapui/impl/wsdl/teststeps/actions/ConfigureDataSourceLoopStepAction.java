/*
 * Opens the configuration dialog for a data source loop test step and writes the user's choices
 * back to it. It scans the step's test case twice: once for data source steps and once for every
 * other step as possible targets. If the test case has no data source step, it shows an error and
 * never opens the dialog. The current step settings are preselected, and changes are applied only
 * when the dialog is approved.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple action for configuring the settings for a data source loop test step
 *
 */

public class ConfigureDataSourceLoopStepAction extends AbstractSoapUIAction<WsdlDataSourceLoopTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(ConfigureDataSourceLoopStepAction.class);

    public ConfigureDataSourceLoopStepAction() {
        super(messages.get("ConfigureDataSourceLoopStepAction.Name"), messages.get("ConfigureDataSourceLoopStepAction.Description"));
    }

    @Override
    public void perform(WsdlDataSourceLoopTestStep loopStep, Object param) {
        List<String> dataSourceSteps = new ArrayList<>();
        // Collects names in test case order, so the combo box lists data source steps as they
        // appear in the test case.
        for (int c = 0; c < loopStep.getTestCase().getTestStepCount(); c++) {
            if (loopStep.getTestCase().getTestStepAt(c) instanceof WsdlDataSourceTestStep) {
                dataSourceSteps.add(loopStep.getTestCase().getTestStepAt(c).getName());

            }
        }
        // With no data source step to choose from, the dialog would be useless, so the user gets
        // an error instead.
        if (dataSourceSteps.isEmpty()) {
            UISupport.showErrorMessage(messages.get("ConfigureDataSourceLoopStepAction.ErrorMessage"));
            return;
        }
        List<String> targetSteps = new ArrayList<>();
        for (int c = 0; c < loopStep.getTestCase().getTestStepCount(); c++) {
            // Any step other than the loop step itself can be a target, including the data source
            // steps; the check compares object identity, not names.
            if (!(loopStep.getTestCase().getTestStepAt(c) == loopStep)) {
                targetSteps.add(loopStep.getTestCase().getTestStepAt(c).getName());

            }
        }
        ConfigureDataSourceLoopDialog dialog = new ConfigureDataSourceLoopDialog();
        // Options go in before the selections, because the option setters build the dialog content
        // that setDataSourceStep, setTargetStep and setDiscardResults need.
        dialog.setDataSourceStepOptions(dataSourceSteps);
        dialog.setTargetStepOptions(targetSteps);
        dialog.setDataSourceStep(loopStep.getDataSourceStep());
        dialog.setTargetStep(loopStep.getTargetStep());
        dialog.setDiscardResults(loopStep.isDiscardResults());
        dialog.show();

        // Without approval, the loop step keeps its old settings. When approved, a combo box with
        // no selection writes null to the step.
        if (dialog.isApproved()) {
            loopStep.setDataSourceStep(dialog.getDataSourceStep());
            loopStep.setTargetStep(dialog.getTargetStep());
            loopStep.setDiscardResults(dialog.isDiscardResults());

        }
    }
}
