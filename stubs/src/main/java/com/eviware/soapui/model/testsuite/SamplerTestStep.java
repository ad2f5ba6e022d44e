// Stand-in for the host platform's test step that sends a request: the step's assertions are its request's.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;

import java.util.List;

public interface SamplerTestStep extends TestStep, Assertable {
    /**
     * Null while the step's operation is not in its project.
     */
    TestRequest getTestRequest();

    @Override
    default TestStep getTestStep() {
        return this;
    }

    @Override
    default String getAssertableContent() {
        return getTestRequest() == null ? null : getTestRequest().getAssertableContent();
    }

    @Override
    default String getAssertableMetadata() {
        return getTestRequest() == null ? null : getTestRequest().getAssertableMetadata();
    }

    @Override
    default List<? extends TestAssertion> getAssertionList() {
        return getTestRequest() == null ? List.of() : getTestRequest().getAssertionList();
    }

    @Override
    default TestAssertion addAssertion(String assertionLabel) {
        return getTestRequest() == null ? null : getTestRequest().addAssertion(assertionLabel);
    }

    @Override
    default void removeAssertion(TestAssertion assertion) {
        if (getTestRequest() != null) {
            getTestRequest().removeAssertion(assertion);
        }
    }

    @Override
    default TestAssertion moveAssertion(int index, int offset) {
        return getTestRequest().moveAssertion(index, offset);
    }
}
