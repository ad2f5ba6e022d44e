// Stand-in for the host platform's entry of an Assertion test step: an assertion on one property of a source (project,
// suite, test case or earlier step), kept in the step's config.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.TestModelItem;

public class AssertionEntry implements AssertionEntryMarker {
    private AssertionEntryConfig config;
    private final AssertionTestStep assertionTestStep;
    private final AssertionEntryMarker parent;
    private WsdlMessageAssertion assertion;

    public AssertionEntry(AssertionEntryConfig config, AssertionTestStep assertionTestStep, AssertionEntryMarker parent) {
        this.config = config;
        this.assertionTestStep = assertionTestStep;
        this.parent = parent;
        buildAssertion();
    }

    /**
     * A new entry, not yet added to its parent: its assertion of the type and name checks the source's property.
     */
    public static AssertionEntry buildAssertionEntry(String assertionType, String name, boolean disabled,
                                                     AssertionTestStep assertionTestStep, TestModelItem source,
                                                     String propertyName, AssertionEntryMarker parent) {
        AssertionEntryConfig config = AssertionEntryConfig.Factory.newInstance();
        if (source != null) {
            config.setSourceId(source.getId());
        }
        config.setPropertyName(propertyName);
        TestAssertionConfig assertionConfig = config.addNewAssertion();
        assertionConfig.setType(assertionType);
        assertionConfig.setName(name);
        assertionConfig.setDisabled(disabled);
        return new AssertionEntry(config, assertionTestStep, parent);
    }

    private void buildAssertion() {
        assertion = TestAssertionRegistry.getInstance().buildAssertion(config.getAssertion(),
                AssertionEntrySupport.getAssertable(getSource(), getPropertyName(), assertionTestStep));
        if (assertion instanceof GroupAssertion group) {
            for (AssertionEntryConfig childConfig : config.getEntryList()) {
                group.loadAssertionEntry(new AssertionEntry(childConfig, assertionTestStep, this));
            }
        }
    }

    public AssertionEntryConfig getConfig() {
        return config;
    }

    /**
     * Takes the config element that the parent now holds for this entry.
     */
    public void setConfig(AssertionEntryConfig config) {
        this.config = config;
        buildAssertion();
    }

    public WsdlMessageAssertion getAssertion() {
        return assertion;
    }

    public String getAssertionName() {
        return config.getAssertion().getName();
    }

    public String getSourceId() {
        return config.getSourceId();
    }

    public String getPropertyName() {
        return config.getPropertyName();
    }

    public AssertionTestStep getAssertionTestStep() {
        return assertionTestStep;
    }

    public AssertionEntryMarker getParent() {
        return parent;
    }

    /**
     * The project, suite, test case or step of the step's test case with the source id; null when there is none.
     */
    public TestModelItem getSource() {
        return assertionTestStep.findSource(getSourceId());
    }

    public void changeSourceAndProperty(String sourceId, String propertyName) {
        config.setSourceId(sourceId);
        config.setPropertyName(propertyName);
        buildAssertion();
    }

    /**
     * Checks the property's current value with the assertion (a disabled assertion is not checked).
     */
    public void reevalute() {
        if (assertion != null && !assertion.isDisabled()) {
            assertion.assertContent(assertion.getAssertable().getAssertableContent());
        }
    }
}
