/*
 * Adds a Kafka publish operation to a test case, gated by a license check. A new interceptor
 * evaluates a license requirement built in code with prompting enabled. Only when canProceed
 * returns true is the test-step dialog created from the operation and shown. On refusal the method
 * returns without any further effect.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.dialogs.AddKafkaEventDrivenTestStepDialog;

public class AddToTestCaseKafkaPublishAction extends AbstractAddToTestCaseAction<MessageDrivenSendOperation> {
    public final static String SOAPUI_ACTION_ID = "AddToTestCaseKafkaAction";
    private static final String ADD_TO_TEST_CASE_ACTION_NAME = "Add to Test Case";
    private static final String ADD_TO_TEST_CASE_ACTION_DESCRIPTION = "Adds the Kafka Publish operation to the test case";

    public AddToTestCaseKafkaPublishAction() {
        super(ADD_TO_TEST_CASE_ACTION_NAME, ADD_TO_TEST_CASE_ACTION_DESCRIPTION);
    }

    @Override
    public void perform(MessageDrivenSendOperation operation, Object param) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();

        // The requirement is constructed directly rather than read from a method annotation. Its
        // setter returns the configured object, which is why the chain can be assigned as a
        // RequiresLicense.
        RequiresLicense requiresLicense = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setPromptForValidLicense(true);

        // The dialog is built inside the branch, so a refused check never creates it.
        if (licenseChecker.canProceed(requiresLicense)) {
            AddKafkaEventDrivenTestStepDialog addKafkaEventDrivenTestStepDialog = new AddKafkaEventDrivenTestStepDialog(operation);
            // The dialog receives only the operation. The test case it adds to is chosen inside
            // that dialog.
            UISupport.showDialog(addKafkaEventDrivenTestStepDialog);
        }
    }
}
