/*
 * Supplies the result text for FTP test steps: it claims only non-null results whose step is an
 * FTPTestStep and fills the base class's text area with the result's messages, or with the status
 * when there are none.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;

public class FTPStepResultPanelProvider extends TestStepResultPanelProvider {

    @Override
    public <T extends TestStepResult> boolean canHandle(T testStepResult) {
        if (testStepResult != null) {
            if (testStepResult.getTestStep() instanceof FTPTestStep) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected <T extends TestStepResult> SBTextArea createTextArea(T testStepResult) {

        SBTextArea textArea = super.createTextArea(testStepResult);
        // Each message is followed by a newline, so ["a","b"] becomes "a\nb\n"; an empty array
        // shows the status name instead.
        if (testStepResult.getMessages().length > 0) {
            StringBuffer buf = new StringBuffer();
            for (String s : testStepResult.getMessages()) {
                buf.append(s + "\n");
            }
            textArea.setText(buf.toString());
        } else {
            textArea.setText(testStepResult.getStatus().toString());
        }
        return textArea;
    }
}
