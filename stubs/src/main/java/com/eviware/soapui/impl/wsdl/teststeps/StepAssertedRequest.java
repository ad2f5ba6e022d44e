// Stand-in for the host platform's contract of the request of a request step (REST, SOAP, GraphQL) whose step's
// assertions check each response it gets; a change of their overall status is fired as the request's status property.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.List;

public interface StepAssertedRequest extends TestRequest {
    RequestStepAssertions getStepAssertions();

    @Override
    default WsdlTestStep getTestStep() {
        return getStepAssertions().getTestStep();
    }

    /**
     * The name of the property fired when the assertions' overall status changes.
     */
    default String getStatusPropertyName() {
        return getStepAssertions().getStatusPropertyName();
    }

    void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue);

    @Override
    HttpResponse getResponse();

    /**
     * The step's assertions check the current response.
     */
    default void assertResponse() {
        getStepAssertions().assertContent();
        // Fired even when the overall status stays, as single assertions may have changed.
        notifyPropertyChanged(getStatusPropertyName(), null, getAssertionStatus());
    }

    /**
     * FAILED when an assertion failed, VALID when all passed, UNKNOWN without assertions or a response.
     */
    default WsdlMessageAssertion.AssertionStatus getAssertionStatus() {
        return getStepAssertions().getStatus();
    }

    /**
     * The step's result fails when an assertion failed, with the name and errors of each failed one as its messages,
     * and passes otherwise.
     */
    default void applyAssertionsTo(WsdlTestStepResult result) {
        result.setStatus(getAssertionStatus() == WsdlMessageAssertion.AssertionStatus.FAILED
                ? TestStepResult.TestStepStatus.FAILED : TestStepResult.TestStepStatus.OK);
        getStepAssertions().getAssertionList().stream().filter(assertion -> !assertion.getErrors().isEmpty())
                .map(assertion -> assertion.getName() + ": " + String.join(", ", assertion.getErrors()))
                .forEach(result::addMessage);
    }

    @Override
    default String getAssertableContent() {
        return getResponse() == null ? null : getResponse().getContentAsString();
    }

    @Override
    default String getAssertableMetadata() {
        return getResponse() == null ? null : getResponse().getHeaderLines();
    }

    @Override
    default List<? extends TestAssertion> getAssertionList() {
        return getStepAssertions().getAssertionList();
    }

    @Override
    default TestAssertion addAssertion(String assertionLabel) {
        TestAssertion assertion = getStepAssertions().addAssertion(assertionLabel);
        if (assertion != null) {
            notifyPropertyChanged(getStatusPropertyName(), null, getAssertionStatus());
        }
        return assertion;
    }

    @Override
    default void removeAssertion(TestAssertion assertion) {
        if (getStepAssertions().removeAssertion(assertion)) {
            notifyPropertyChanged(getStatusPropertyName(), null, getAssertionStatus());
        }
    }

    @Override
    default TestAssertion moveAssertion(int index, int offset) {
        return getStepAssertions().moveAssertion(index, offset);
    }
}
