// Stand-in for the host platform's request of a request test step, which holds the step's assertions and its last
// response; the assertions check the response's content.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.List;

public interface TestRequest extends Assertable, ModelItem {
    String STATUS_PROPERTY = TestRequest.class.getName() + "@status";

    Response getResponse();

    AssertionsSupport getAssertionsSupport();

    /**
     * FAILED when an assertion failed, VALID when all passed, UNKNOWN without assertions or a response.
     */
    default WsdlMessageAssertion.AssertionStatus getAssertionStatus() {
        return getAssertionsSupport().getStatus();
    }

    /**
     * The step's assertions check the current response.
     */
    default void assertResponse() {
        getAssertionsSupport().assertContent(getAssertableContent());
    }

    @Override
    default String getAssertableContent() {
        return getResponse() == null ? null : getResponse().getContentAsString();
    }

    @Override
    default String getAssertableMetadata() {
        if (!(getResponse() instanceof com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse response)) {
            return null;
        }
        StringBuilder lines = new StringBuilder();
        response.getResponseHeaders().forEach((name, values) -> values.forEach(
                value -> lines.append(name).append(": ").append(value).append('\n')));
        return lines.toString();
    }

    @Override
    default List<? extends TestAssertion> getAssertionList() {
        return getAssertionsSupport().getAssertionList();
    }

    @Override
    default TestAssertion addAssertion(String assertionLabel) {
        return getAssertionsSupport().addAssertion(assertionLabel, getAssertableContent());
    }

    @Override
    default void removeAssertion(TestAssertion assertion) {
        getAssertionsSupport().removeAssertion(assertion);
    }

    @Override
    default TestAssertion moveAssertion(int index, int offset) {
        return getAssertionsSupport().moveAssertion(index, offset);
    }
}
