// Stand-in for the host platform's API Connection test step: one step whose config holds a view per protocol.
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.support.EndpointSupport;
import com.eviware.soapui.impl.support.EndpointSupportPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Operation;

import java.util.Arrays;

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

    /**
     * The view the step's config names as active; null for a view the program doesn't know.
     */
    public MultiConfigurationStepView getActiveStepType() {
        String activeStep = getStepConfig().getActiveStep();
        return Arrays.stream(MultiConfigurationStepView.values())
                .filter(view -> view.getTestStepName().equals(activeStep)).findFirst().orElse(null);
    }

    public String getProtocolName() {
        MultiConfigurationStepView view = getActiveStepType();
        return view == null ? "Unknown" : view == MultiConfigurationStepView.REST ? "REST"
                : view == MultiConfigurationStepView.GRPC ? "gRPC" : "Kafka";
    }

    public String getOperationName() {
        return getOperation() == null ? "" : getOperation().getName();
    }

    /**
     * What the step's operation belongs to: a Kafka channel, a REST resource or a gRPC service.
     */
    public ResourceType getResourceType() {
        MultiConfigurationStepView view = getActiveStepType();
        return view == MultiConfigurationStepView.REST ? ResourceType.RESOURCE
                : view == MultiConfigurationStepView.GRPC ? ResourceType.SERVICE : ResourceType.CHANNEL;
    }

    /**
     * The name or path of what the step's operation belongs to; empty while the operation is gone.
     */
    public String getResourceContent() {
        Operation operation = getOperation();
        if (operation instanceof BaseMessageDrivenOperation<?> kafkaOperation) {
            return kafkaOperation.getChannel().getName();
        } else if (operation instanceof RestMethod method) {
            return method.getResource().getFullPath();
        } else if (operation instanceof GrpcMethod method) {
            return method.getService().getName();
        }
        return "";
    }

    public enum ResourceType {
        CHANNEL("Channel"), RESOURCE("Resource"), SERVICE("Service");

        private final String label;

        ResourceType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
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
