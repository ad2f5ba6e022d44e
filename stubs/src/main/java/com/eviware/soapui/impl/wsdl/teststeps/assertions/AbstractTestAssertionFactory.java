// Stand-in for the host platform's factory of one assertion type: its id, label, category, catalogue entry, what it
// can assert, and the creation of the assertion.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;

public abstract class AbstractTestAssertionFactory {
    private final String assertionId;
    private final String assertionLabel;
    private final Class<? extends WsdlMessageAssertion> assertionClass;

    protected AbstractTestAssertionFactory(String assertionId, String assertionLabel,
                                           Class<? extends WsdlMessageAssertion> assertionClass) {
        this.assertionId = assertionId;
        this.assertionLabel = assertionLabel;
        this.assertionClass = assertionClass;
    }

    public String getAssertionId() {
        return assertionId;
    }

    public String getAssertionLabel() {
        return assertionLabel;
    }

    public abstract String getCategory();

    public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
        return assertionClass;
    }

    public abstract AssertionListEntry getAssertionListEntry();

    /**
     * Whether the assertion applies to an assertable; by default to any whose content is there or can come.
     */
    public boolean canAssert(Assertable assertable) {
        return true;
    }

    /**
     * Whether the assertion applies to a property of a holder.
     */
    public abstract boolean canAssert(TestPropertyHolder modelItem, String property);

    /**
     * Creates the assertion through its (TestAssertionConfig, Assertable) constructor.
     */
    public WsdlMessageAssertion buildAssertion(TestAssertionConfig config, Assertable assertable) {
        try {
            return assertionClass.getConstructor(TestAssertionConfig.class, Assertable.class).newInstance(config, assertable);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create assertion " + assertionId, e);
        }
    }
}
