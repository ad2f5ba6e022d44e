// Stand-in for the host platform's run context of a step tried on its own from its editor.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.LinkedHashMap;
import java.util.Map;

public class MockTestRunContext implements TestCaseRunContext {
    private final MockTestRunner testRunner;
    private final WsdlTestStep testStep;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public MockTestRunContext(MockTestRunner testRunner, WsdlTestStep testStep) {
        this.testRunner = testRunner;
        this.testStep = testStep;
        testRunner.setRunContext(this);
    }

    @Override
    public TestCase getTestCase() {
        return testRunner.getTestCase();
    }

    @Override
    public TestStep getCurrentStep() {
        return testStep;
    }

    @Override
    public int getCurrentStepIndex() {
        return getTestCase().getTestStepList().indexOf(testStep);
    }

    @Override
    public TestCaseRunner getTestRunner() {
        return testRunner;
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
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

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }
}
