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
import com.eviware.soapui.impl.multiconfiguration.panels.InternalTestStepRunListener;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelHandler;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion.AssertionStatus;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;

import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * In a view without a request of its own (Kafka, unknown) the step is its own test request: it holds the submit
 * listeners and has no assertions of its own.
 */
public abstract class ProMultiConfigurationTestStep extends WsdlTestStep implements MultiConfigurationTestStep, TestRequest {
    public static final String AUTH_PROFILE_PROPERTY = "authProfile";
    public static final String ENDPOINT_PROPERTY = "endpoint";
    private static final EndpointSupport ENDPOINT_SUPPORT = new EndpointSupportPro();
    private static final String INITIAL_REQUEST_MESSAGE = "{\n}";

    private final List<SubmitListener> submitListeners = new CopyOnWriteArrayList<>();
    private TopPanelHandler topPanelHandler;
    private InternalTestStepRunListener testStepRunListener;
    private PropertyChangeListener endpointChangeListener;
    private volatile Submit runningSubmit;

    protected ProMultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
    }

    /**
     * The message the step sends: a Kafka message, a REST body or the first gRPC message.
     */
    public abstract String getMessageContent();

    public abstract void setMessageContent(String content);

    /**
     * Kafka steps keep the message type; other views have none.
     */
    public void setMessageType(String messageType) {
    }

    public void setKeyType(String keyType) {
    }

    public TestRequest getTestRequest() {
        return this;
    }

    public Interface getInterface() {
        return getOperation() == null ? null : getOperation().getInterface();
    }

    public String getCancelActionDescription() {
        return "Stops the run of this step";
    }

    /**
     * The editor's header, told of the step's operation and resource; null while no editor is open.
     */
    public TopPanelHandler getTestStepTopPanelHandler() {
        return topPanelHandler;
    }

    public void setTestStepTopPanelHandler(TopPanelHandler topPanelHandler) {
        this.topPanelHandler = topPanelHandler;
    }

    public void setTestStepRunListener(InternalTestStepRunListener testStepRunListener) {
        this.testStepRunListener = testStepRunListener;
    }

    /**
     * Tells the open editor of the result of a run.
     */
    protected void notifyTestStepRun(TestStepResult result) {
        InternalTestStepRunListener listener = testStepRunListener;
        if (listener != null) {
            listener.afterRun(result);
        }
    }

    /**
     * The listener hears each change of the step's endpoint, until it is removed.
     */
    public void addEndpointChangeListener(PropertyChangeListener listener) {
        removeEndpointChangeListener();
        endpointChangeListener = listener;
        addPropertyChangeListener(ENDPOINT_PROPERTY, listener);
    }

    public void removeEndpointChangeListener() {
        if (endpointChangeListener != null) {
            removePropertyChangeListener(ENDPOINT_PROPERTY, endpointChangeListener);
            endpointChangeListener = null;
        }
    }

    @Override
    public Response getResponse() {
        return null;
    }

    @Override
    public void addSubmitListener(SubmitListener listener) {
        submitListeners.add(listener);
    }

    @Override
    public void removeSubmitListener(SubmitListener listener) {
        submitListeners.remove(listener);
    }

    public SubmitListener[] getSubmitListeners() {
        return submitListeners.toArray(new SubmitListener[0]);
    }

    /**
     * A Kafka step sends or receives when it runs; it has no request to submit on its own.
     */
    @Override
    public Submit submit(SubmitContext context, boolean async)
            throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        throw new Request.SubmitException("[" + getName() + "] sends its message when the step runs");
    }

    /**
     * Submits the step's test request and waits for it; an error, a cancel or a failed assertion fails the step. The
     * function gives the assertions' status for the finished submit.
     */
    protected TestStepResult runSubmit(SubmitContext context, Function<Submit, AssertionStatus> assertionStatus) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            runningSubmit = getTestRequest().submit(context, false);
            AssertionStatus assertions = assertionStatus.apply(runningSubmit);
            Submit.Status status = runningSubmit.getStatus();
            if (status == Submit.Status.FINISHED) {
                result.setStatus(assertions == AssertionStatus.FAILED ? TestStepStatus.FAILED : TestStepStatus.OK);
            } else if (status == Submit.Status.CANCELED) {
                result.setStatus(TestStepStatus.CANCELED);
            } else {
                result.setStatus(TestStepStatus.FAILED);
                result.setError(runningSubmit.getError());
                result.addMessage(String.valueOf(runningSubmit.getError()));
            }
        } catch (Exception e) {
            result.setStatus(TestStepStatus.FAILED);
            result.setError(e);
            result.addMessage(e.getMessage());
        } finally {
            runningSubmit = null;
            result.stopTimer();
        }
        return result;
    }

    /**
     * Cancels the submit of a run in progress; false when there is none.
     */
    @Override
    public boolean cancel() {
        Submit running = runningSubmit;
        if (running == null) {
            return false;
        }
        running.cancel();
        return true;
    }

    @Override
    public String getAssertableContent() {
        return getMessageContent();
    }

    @Override
    public ModelItem getModelItem() {
        return this;
    }

    @Override
    public TestStep getTestStep() {
        return this;
    }

    @Override
    public List<? extends TestAssertion> getAssertionList() {
        return List.of();
    }

    /**
     * No assertion type applies to this view; none is added.
     */
    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        return null;
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        return getAssertionList().get(index);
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
     * The view the step's config names as active; UNKNOWN for a view the program doesn't know.
     */
    public MultiConfigurationStepView getActiveStepType() {
        String activeStep = getStepConfig().getActiveStep();
        return Arrays.stream(MultiConfigurationStepView.values())
                .filter(view -> view.getTestStepName() != null && view.getTestStepName().equals(activeStep))
                .findFirst().orElse(MultiConfigurationStepView.UNKNOWN);
    }

    public String getProtocolName() {
        MultiConfigurationStepView view = getActiveStepType();
        return view == MultiConfigurationStepView.UNKNOWN ? "Unknown" : view == MultiConfigurationStepView.REST ? "REST"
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
