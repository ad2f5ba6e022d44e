/*
 * Registers the webhook test step type: it creates the config for a new step only after a license
 * check passes, and builds WebhookTestStep instances from stored configs.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class WebHookTestStepFactory extends LicenseDependentTestStepFactory {
    public static final String WEBHOOK_TEST_STEP_TYPE = "WebHookTestStep";

    public WebHookTestStepFactory() {
        super( WEBHOOK_TEST_STEP_TYPE, "Webhook", "Add Webhooks", "/webhook_regular.svg", 28 );
    }

    /**
     * forLoadTest is passed straight to the step; the factory builds the same type either way.
     */
    public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest ) {
        return new WebhookTestStep( testCase, config, forLoadTest );
    }

    @Override
    public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name ) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense requiresLicense = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing( true )
                .setPromptForValidLicense( true );

        // The check is set to show a message and prompt for a valid license first; when it still
        // fails, null is returned and no config is made.
        if( !licenseChecker.canProceed( requiresLicense ) ) {
            return null;
        }

        // A new config holds only the type id and the given name.
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType( WEBHOOK_TEST_STEP_TYPE );
        config.setName( name );

        return config;
    }

    @Override
    public boolean canCreate() {
        // Creation is always offered here; the license gate applies later, in createNewTestStep.
        return true;
    }
}
