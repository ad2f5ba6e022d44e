// Stand-in for the host platform's context of a test case run: the run's properties and the current step.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestCaseRunContext implements WsdlTestRunContext {
    private final WsdlTestCaseRunner runner;
    private final StringToObjectMap properties;
    private int currentStepIndex = -1;
    private final String executionId = java.util.UUID.randomUUID().toString();

    public WsdlTestCaseRunContext(WsdlTestCaseRunner runner, StringToObjectMap properties) {
        this.runner = runner;
        this.properties = properties == null ? new StringToObjectMap() : new StringToObjectMap(properties);
    }

    @Override
    public TestCase getTestCase() {
        return runner.getTestCase();
    }

    @Override
    public TestStep getCurrentStep() {
        return currentStepIndex < 0 ? null : runner.getTestCase().getTestStepAt(currentStepIndex);
    }

    @Override
    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    protected void setCurrentStepIndex(int currentStepIndex) {
        this.currentStepIndex = currentStepIndex;
    }

    @Override
    public TestCaseRunner getTestRunner() {
        return runner;
    }

    @Override
    public String getExecutionId() {
        return executionId;
    }

    @Override
    public ModelItem getModelItem() {
        return runner.getTestCase();
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Lets scripts read and write the run's properties as context.name.
     */
    public Object get(String name) {
        return getProperty(name);
    }

    public void set(String name, Object value) {
        setProperty(name, value);
    }

    @Override
    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    @Override
    public Object removeProperty(String name) {
        return properties.remove(name);
    }

    @Override
    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }
}
