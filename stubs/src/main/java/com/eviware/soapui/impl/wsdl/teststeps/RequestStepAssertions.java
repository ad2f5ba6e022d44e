// Stand-in for the host platform's assertions of a request step's request, kept in the step's config: each checks
// the content of the request's latest response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.List;

public class RequestStepAssertions {
    private final WsdlTestStep testStep;
    private final Assertable assertable;
    private final String statusPropertyName;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();

    public RequestStepAssertions(WsdlTestStep testStep, Assertable assertable) {
        this(testStep, assertable, null);
    }

    /**
     * Assertions of a request step's request, which fires the status property when their overall status changes.
     */
    public RequestStepAssertions(WsdlTestStep testStep, Assertable assertable, String statusPropertyName) {
        this.testStep = testStep;
        this.assertable = assertable;
        this.statusPropertyName = statusPropertyName;
        testStep.stepAssertions = this;
        for (TestAssertionConfig assertionConfig : testStep.getConfig().getAssertionList()) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, assertable);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    public WsdlTestStep getTestStep() {
        return testStep;
    }

    public String getStatusPropertyName() {
        return statusPropertyName;
    }

    public List<WsdlMessageAssertion> getAssertionList() {
        return new ArrayList<>(assertions);
    }

    /**
     * The enabled assertions check the content.
     */
    public void assertContent() {
        for (WsdlMessageAssertion assertion : new ArrayList<>(assertions)) {
            if (!assertion.isDisabled()) {
                assertion.assertContent(assertable.getAssertableContent());
            }
        }
    }

    /**
     * FAILED when an assertion failed, VALID when all passed, UNKNOWN without assertions or a response.
     */
    public WsdlMessageAssertion.AssertionStatus getStatus() {
        return WsdlMessageAssertion.getOverallStatus(assertions);
    }

    /**
     * An assertion of the type with this label, checked at once when there is content; null for an unknown type.
     */
    public TestAssertion addAssertion(String assertionLabel) {
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        TestAssertionConfig config = testStep.getConfig().addNewAssertion();
        config.setType(registry.getAssertionTypeForName(assertionLabel));
        config.setName(assertionLabel);
        WsdlMessageAssertion assertion = registry.buildAssertion(config, assertable);
        if (assertion == null) {
            testStep.getConfig().removeAssertion(testStep.getConfig().sizeOfAssertionArray() - 1);
            return null;
        }
        assertions.add(assertion);
        if (assertable.getAssertableContent() != null) {
            assertion.assertContent(assertable.getAssertableContent());
        }
        testStep.assertionsChanged(null, assertion);
        return assertion;
    }

    public boolean removeAssertion(TestAssertion assertion) {
        int index = assertions.indexOf(assertion);
        if (index < 0) {
            return false;
        }
        assertions.remove(index);
        testStep.getConfig().removeAssertion(index);
        testStep.assertionsChanged(assertion, null);
        return true;
    }

    /**
     * After the step's config moved to a new element, each assertion takes its own element of it.
     */
    public void resetConfigOnMove() {
        for (int i = 0; i < assertions.size(); i++) {
            assertions.get(i).resetConfigOnMove(testStep.getConfig().getAssertionArray(i));
        }
    }

    public TestAssertion moveAssertion(int index, int offset) {
        WsdlMessageAssertion assertion = assertions.remove(index);
        assertions.add(index + offset, assertion);
        TestAssertionConfig moved = (TestAssertionConfig) testStep.getConfig().getAssertionArray(index).copy();
        testStep.getConfig().removeAssertion(index);
        assertion.resetConfigOnMove((TestAssertionConfig) testStep.getConfig().insertNewAssertion(index + offset).set(moved));
        return assertion;
    }
}
