package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.TestStep;

/**
 * A request of the tests: it holds assertions made through the assertion registry and a response that the test sets.
 */
public class AssertableTestRequest extends AbstractWsdlModelItem<ModelItemConfig> implements TestRequest {
    private final TestStepConfig config = TestStepConfig.Factory.newInstance();
    private final AssertionsSupport assertionsSupport = new AssertionsSupport(this, () -> config, () -> { });
    private Response response;

    public AssertableTestRequest(String name) {
        super(ModelItemConfig.Factory.newInstance(), null, "/request.svg");
        setName(name);
    }

    public void setResponse(Response response) {
        Response old = this.response;
        this.response = response;
        notifyPropertyChanged(AbstractHttpRequestInterface.RESPONSE_PROPERTY, old, response);
    }

    @Override
    public Response getResponse() {
        return response;
    }

    @Override
    public AssertionsSupport getAssertionsSupport() {
        return assertionsSupport;
    }

    @Override
    public TestStep getTestStep() {
        return null;
    }
}
