// Stand-in for the host platform's test step; the step types of the build derive from it and run through it.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public class WsdlTestStep extends AbstractTestPropertyHolderWsdlModelItem<TestStepConfig> implements TestStep {
    public static final String DISABLED_PROPERTY = WsdlTestStep.class.getName() + "@disabled";
    /**
     * Fired when an assertion of the step is added or removed.
     */
    public static final String ASSERTIONS_PROPERTY = WsdlTestStep.class.getName() + "@assertions";
    private final WsdlTestCase testCase;
    private volatile boolean waitCanceled;
    private final Map<String, TestProperty> stepProperties =
            new LinkedHashMap<>();
    /**
     * The assertions kept in the step's config, if it has any.
     */
    RequestStepAssertions stepAssertions;

    public WsdlTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(config, testCase, "/teststeps.gif");
        this.testCase = testCase;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    /**
     * Takes the config element the step's test case moved it to, and so do its assertions; steps that keep parts of
     * it override this.
     */
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        if (stepAssertions != null) {
            stepAssertions.resetConfigOnMove();
        }
    }

    void assertionsChanged(TestAssertion removed, TestAssertion added) {
        notifyPropertyChanged(ASSERTIONS_PROPERTY, removed, added);
    }

    public WsdlProject getProject() {
        return testCase.getProject();
    }

    public String getLabel() {
        return isDisabled() ? getName() + " (disabled)" : getName();
    }

    public boolean isDisabled() {
        return getConfig().getDisabled();
    }

    public void setDisabled(boolean disabled) {
        boolean old = isDisabled();
        String oldLabel = getLabel();
        getConfig().setDisabled(disabled);
        notifyPropertyChanged(DISABLED_PROPERTY, old, disabled);
        notifyPropertyChanged(LABEL_PROPERTY, oldLabel, getLabel());
    }

    @Override
    public void setName(String name) {
        String oldLabel = getLabel();
        super.setName(name);
        notifyPropertyChanged(LABEL_PROPERTY, oldLabel, getLabel());
    }

    /**
     * Runs the step; a step type without run logic of its own reports an unknown status.
     */
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        return new WsdlTestStepResult(this);
    }

    /**
     * Readies the step before its test case runs; the runner calls it for each enabled step.
     */
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
    }

    /**
     * Frees what the step used in the run; the runner calls it for each step it prepared.
     */
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
    }

    /**
     * Writes what the step keeps outside its config into it; called before the project is saved.
     */
    public void beforeSave() {
    }

    /**
     * Stops a running step where the step type can; true when it could.
     */
    public boolean cancel() {
        return false;
    }

    /**
     * The step's settings element, of the step type's own schema type.
     */
    protected XmlObject typedConfig(SchemaType type) {
        if (getConfig().getConfig() == null) {
            getConfig().addNewConfig();
        }
        return getConfig().getConfig().changeType(type);
    }

    /**
     * Checks the condition every 50 ms until it holds (OK) or the time is up (FAILED); CANCELED when cancelWait
     * is called meanwhile.
     */
    protected TestStepResult.TestStepStatus waitUntil(BooleanSupplier condition, long timeoutMillis) {
        waitCanceled = false;
        long deadline = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!condition.getAsBoolean()) {
                if (waitCanceled) {
                    return TestStepResult.TestStepStatus.CANCELED;
                }
                if (System.currentTimeMillis() >= deadline) {
                    return TestStepResult.TestStepStatus.FAILED;
                }
                Thread.sleep(50);
            }
            return TestStepResult.TestStepStatus.OK;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return TestStepResult.TestStepStatus.CANCELED;
        }
    }

    protected boolean cancelWait() {
        waitCanceled = true;
        return true;
    }

    /**
     * Forgets ids cached from the config, after the step got a new one.
     */
    public void clearIdCache() {
    }

    /**
     * A property that the step type computes from its state (e.g. the last response), before the config's properties;
     * read only without a setter.
     */
    protected void addStepProperty(String name, Supplier<String> getter,
                                   Consumer<String> setter) {
        stepProperties.put(name, new DefaultTestStepProperty(name, setter == null,
                new DefaultTestStepProperty.PropertyHandler() {
                    @Override
                    public String getValue(DefaultTestStepProperty property) {
                        return getter.get();
                    }

                    @Override
                    public void setValue(DefaultTestStepProperty property, String value) {
                        setter.accept(value);
                    }
                }, this));
    }

    @Override
    public String[] getPropertyNames() {
        return Stream.concat(stepProperties.keySet().stream(),
                Arrays.stream(super.getPropertyNames())).toArray(String[]::new);
    }

    @Override
    public TestProperty getProperty(String name) {
        return stepProperties.containsKey(name) ? stepProperties.get(name) : super.getProperty(name);
    }

    @Override
    public java.util.List<TestProperty> getPropertyList() {
        return Stream.concat(stepProperties.values().stream(), super.getPropertyList().stream())
                .toList();
    }

    @Override
    protected java.util.List<com.eviware.soapui.config.PropertyConfig> getPropertyConfigList() {
        return getConfig().getPropertyList();
    }

    @Override
    protected com.eviware.soapui.config.PropertyConfig addNewPropertyConfig() {
        return getConfig().addNewProperty();
    }
}
