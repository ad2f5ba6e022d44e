// Stand-in for the host platform's API Connection test step: one step whose config holds a view per protocol.
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public abstract class ProMultiConfigurationTestStep extends WsdlTestStep {
    public static final String AUTH_PROFILE_PROPERTY = "authProfile";
    private static final String INITIAL_REQUEST_MESSAGE = "{\n}";

    protected ProMultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
    }

    /**
     * The body a new request of the step starts with.
     */
    public static String getInitialRequestMessage() {
        return INITIAL_REQUEST_MESSAGE;
    }

    public MultiConfigurationStepConfig getStepConfig() {
        return (MultiConfigurationStepConfig) getConfig().getConfig();
    }

    /**
     * The name of the project auth profile the step sends with; null for none.
     */
    public String getAuthProfile() {
        return getStepConfig().getAuthProfile();
    }

    public void setAuthProfile(String authProfile) {
        String old = getAuthProfile();
        getStepConfig().setAuthProfile(authProfile);
        notifyPropertyChanged(AUTH_PROFILE_PROPERTY, old, authProfile);
    }
}
