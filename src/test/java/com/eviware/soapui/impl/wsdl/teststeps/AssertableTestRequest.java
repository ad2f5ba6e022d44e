/*
 * Keeps a request's assertions in a plain list, alongside a response that the test sets by hand.
 * addAssertion asks the registry for the assertion type of a label, builds that assertion against
 * this request and appends it. setResponse fires the response property change, which listeners
 * such as a button can follow, and no test step stands behind the request.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A request of the tests: it holds assertions made through the assertion registry and a response that the test sets.
 */
public class AssertableTestRequest extends AbstractWsdlModelItem<ModelItemConfig> implements TestRequest {
    /**
     * The order matters, because moveAssertion works by index and getAssertionList returns a copy
     * in this order.
     */
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();
    private Response response;

    public AssertableTestRequest(String name) {
        // Starts from a new empty config with no parent and the request icon.
        super(ModelItemConfig.Factory.newInstance(), null, "/request.svg");
        setName(name);
    }

    public void setResponse(Response response) {
        // The old value is kept so that the change event carries both the old and new response,
        // including when the new one is null.
        Response old = this.response;
        this.response = response;
        notifyPropertyChanged(AbstractHttpRequestInterface.RESPONSE_PROPERTY, old, response);
    }

    @Override
    public Response getResponse() {
        return response;
    }

    @Override
    public String getAssertableContent() {
        // Returns null while no response is set, and otherwise the response's content as a string.
        return response == null ? null : response.getContentAsString();
    }

    @Override
    public TestStep getTestStep() {
        return null;
    }

    @Override
    public List<? extends TestAssertion> getAssertionList() {
        // Returns a copy, so callers can't change the internal list.
        return new ArrayList<>(assertions);
    }

    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        TestAssertionConfig config = TestAssertionConfig.Factory.newInstance();
        // The label serves both as the assertion's name and as the key for its type in the
        // registry.
        config.setType(TestAssertionRegistry.getInstance().getAssertionTypeForName(assertionLabel));
        config.setName(assertionLabel);
        WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(config, this);
        assertions.add(assertion);
        return assertion;
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        // Removing an assertion that isn't in the list leaves the list unchanged.
        assertions.remove(assertion);
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        // index is the current position and offset the shift. For example, index 0 with offset 2
        // in a list of three takes the first assertion out and puts it back at position 2, the
        // end.
        WsdlMessageAssertion assertion = assertions.remove(index);
        assertions.add(index + offset, assertion);
        return assertion;
    }
}
