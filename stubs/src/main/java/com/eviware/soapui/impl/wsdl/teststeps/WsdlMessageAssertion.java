// Stand-in for the host platform's base of assertions: config, the assertable it checks, and the status and errors
// of its last check.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.xmlbeans.XmlObject;

public abstract class WsdlMessageAssertion extends AbstractWsdlModelItem<TestAssertionConfig> implements TestAssertion {
    public static final String STATUS_PROPERTY = WsdlMessageAssertion.class.getName() + "@status";

    public enum AssertionStatus {
        UNKNOWN, VALID, FAILED
    }

    private final Assertable assertable;
    private final boolean configurable;
    private AssertionStatus status = AssertionStatus.UNKNOWN;
    private List<String> errors = new ArrayList<>();

    protected WsdlMessageAssertion(TestAssertionConfig config, Assertable assertable, boolean configurable) {
        super(config, assertable == null ? null : assertable.getModelItem(), "/assertion.svg");
        this.assertable = assertable;
        this.configurable = configurable;
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    /**
     * Opens the assertion's configuration; true when the user saved it.
     */
    public boolean configure() {
        return false;
    }

    /**
     * Asks for the one setting of the assertion, showing its current value, and hands the answer to the setter;
     * false when the user cancelled.
     */
    protected boolean configure(String question, String value, Consumer<String> setter) {
        String answer = UISupport.prompt(question, "Configure " + getName(), value);
        if (answer != null) {
            setter.accept(answer);
        }
        return answer != null;
    }

    public boolean isDisabled() {
        return getConfig().getDisabled();
    }

    /**
     * The element that holds the assertion's own settings, created when missing.
     */
    protected XmlObject getConfiguration() {
        return getConfig().getConfiguration() == null ? getConfig().addNewConfiguration() : getConfig().getConfiguration();
    }

    /**
     * Takes a copy of another assertion's settings, e.g. when assertions are cloned.
     */
    public void setConfiguration(XmlObject configuration) {
        getConfiguration().set(configuration);
        configurationChanged();
    }

    /**
     * Reads the assertion's settings again after its configuration element changed.
     */
    protected void configurationChanged() {
    }

    public AssertionStatus getStatus() {
        return status;
    }

    public List<String> getErrors() {
        return new ArrayList<>(errors);
    }

    /**
     * The status of a set of assertions: FAILED when one of the enabled ones failed, VALID when they passed,
     * UNKNOWN when none has been checked.
     */
    public static AssertionStatus getOverallStatus(java.util.Collection<? extends WsdlMessageAssertion> assertions) {
        AssertionStatus status = AssertionStatus.UNKNOWN;
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.isDisabled()) {
                continue;
            }
            if (assertion.getStatus() == AssertionStatus.FAILED) {
                return AssertionStatus.FAILED;
            }
            if (assertion.getStatus() == AssertionStatus.VALID) {
                status = AssertionStatus.VALID;
            }
        }
        return status;
    }

    /**
     * Checks the content and keeps the status: FAILED with the errors found, VALID when there are none.
     */
    public AssertionStatus assertContent(String content) {
        AssertionStatus oldStatus = status;
        errors = checkContent(content);
        status = errors.isEmpty() ? AssertionStatus.VALID : AssertionStatus.FAILED;
        notifyPropertyChanged(STATUS_PROPERTY, oldStatus, status);
        return status;
    }

    /**
     * Checks the assertable's current content again, e.g. after the assertion's settings were saved.
     */
    protected void assertCurrentContent() {
        String content = getAssertable().getAssertableContent();
        if (content != null) {
            assertContent(content);
        }
    }

    /**
     * The errors that the content gives; empty when it passes.
     */
    protected abstract List<String> checkContent(String content);
}
