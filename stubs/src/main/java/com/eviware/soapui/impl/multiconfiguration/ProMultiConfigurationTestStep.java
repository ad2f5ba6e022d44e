// Stand-in for the host platform's API Connection test step: one step whose config holds a view per protocol.
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.EndpointSupport;
import com.eviware.soapui.impl.support.EndpointSupportPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Operation;

public abstract class ProMultiConfigurationTestStep extends WsdlTestStep implements MultiConfigurationTestStep {
    public static final String AUTH_PROFILE_PROPERTY = "authProfile";
    public static final String ENDPOINT_PROPERTY = "endpoint";
    private static final EndpointSupport ENDPOINT_SUPPORT = new EndpointSupportPro();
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

    /**
     * The operation the step's view refers to; null when it is gone.
     */
    @Override
    public abstract Operation getOperation();

    /**
     * The endpoint the step calls: in environment mode the active environment's one for the operation's API.
     */
    @Override
    public String getEndpoint() {
        return getOperation() == null ? getConfigEndpoint() : ENDPOINT_SUPPORT.getEndpoint(this);
    }

    @Override
    public void setEndpoint(String endpoint) {
        String old = getEndpoint();
        ENDPOINT_SUPPORT.setEndpoint(this, endpoint);
        notifyPropertyChanged(ENDPOINT_PROPERTY, old, endpoint);
    }

    @Override
    public String getConfigEndpoint() {
        return getStepConfig().getEndpoint();
    }

    @Override
    public void setConfigEndpoint(String endpoint) {
        String old = getConfigEndpoint();
        getStepConfig().setEndpoint(endpoint);
        notifyPropertyChanged(ENDPOINT_PROPERTY, old, endpoint);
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
