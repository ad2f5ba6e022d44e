// Stand-in for the host platform's keeper of the assertions of a request step's request: they are built from, and
// kept in, the step's current config, and check the content they are given.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class AssertionsSupport {
    private final Assertable assertable;
    private final Supplier<TestStepConfig> stepConfig;
    private final Runnable statusChanged;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();

    /**
     * statusChanged runs when an assertion is added or removed, or the assertions checked a content.
     */
    public AssertionsSupport(Assertable assertable, Supplier<TestStepConfig> stepConfig, Runnable statusChanged) {
        this.assertable = assertable;
        this.stepConfig = stepConfig;
        this.statusChanged = statusChanged;
        for (TestAssertionConfig assertionConfig : stepConfig.get().getAssertionList()) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, assertable);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    public List<WsdlMessageAssertion> getAssertionList() {
        return new ArrayList<>(assertions);
    }

    /**
     * FAILED when an assertion failed, VALID when all passed, UNKNOWN without assertions or a checked content.
     */
    public WsdlMessageAssertion.AssertionStatus getStatus() {
        return WsdlMessageAssertion.getOverallStatus(assertions);
    }

    /**
     * The enabled assertions check the content.
     */
    public void assertContent(String content) {
        for (WsdlMessageAssertion assertion : new ArrayList<>(assertions)) {
            if (!assertion.isDisabled()) {
                assertion.assertContent(content);
            }
        }
        statusChanged.run();
    }

    /**
     * An assertion of the type with that label; null for a label no registered type has. It checks the content at
     * once when there is one.
     */
    public WsdlMessageAssertion addAssertion(String assertionLabel, String content) {
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        String type = registry.getAssertionTypeForName(assertionLabel);
        if (type == null) {
            return null;
        }
        TestStepConfig config = stepConfig.get();
        TestAssertionConfig assertionConfig = config.addNewAssertion();
        assertionConfig.setType(type);
        assertionConfig.setName(assertionLabel);
        WsdlMessageAssertion assertion = registry.buildAssertion(assertionConfig, assertable);
        if (assertion == null) {
            config.removeAssertion(config.sizeOfAssertionArray() - 1);
            return null;
        }
        assertions.add(assertion);
        if (content != null) {
            assertion.assertContent(content);
        }
        statusChanged.run();
        return assertion;
    }

    public void removeAssertion(TestAssertion assertion) {
        int index = assertions.indexOf(assertion);
        if (index < 0) {
            return;
        }
        assertions.remove(index);
        stepConfig.get().removeAssertion(index);
        statusChanged.run();
    }

    /**
     * Moves the assertion's config; the assertion is built again on the moved config.
     */
    public TestAssertion moveAssertion(int index, int offset) {
        WsdlMessageAssertion assertion = assertions.get(index);
        int target = index + offset;
        if (target < 0 || target >= assertions.size()) {
            return assertion;
        }
        TestStepConfig config = stepConfig.get();
        TestAssertionConfig copy = (TestAssertionConfig) config.getAssertionArray(index).copy();
        config.removeAssertion(index);
        config.insertNewAssertion(target).set(copy);
        assertions.remove(index);
        WsdlMessageAssertion moved = TestAssertionRegistry.getInstance().buildAssertion(config.getAssertionArray(target),
                assertable);
        assertions.add(target, moved);
        return moved;
    }
}
