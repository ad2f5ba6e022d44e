// Stand-in for the host platform's test step; the step types of the build derive from it and run through it.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlTestStep extends AbstractTestPropertyHolderWsdlModelItem<TestStepConfig> implements TestStep {
    public static final String DISABLED_PROPERTY = WsdlTestStep.class.getName() + "@disabled";
    private final WsdlTestCase testCase;

    public WsdlTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(config, testCase, "/teststeps.gif");
        this.testCase = testCase;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    /**
     * Takes the config element the step's test case moved it to; steps that keep parts of it override this.
     */
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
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
     * Forgets ids cached from the config, after the step got a new one.
     */
    public void clearIdCache() {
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
