// Stand-in for the host platform's context of a test suite run: the run's properties and its id.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.UUID;

public class WsdlTestSuiteRunContext implements TestSuiteRunContext {
    private final WsdlTestSuiteRunner runner;
    private final StringToObjectMap properties;
    private final String executionId = UUID.randomUUID().toString();

    public WsdlTestSuiteRunContext(WsdlTestSuiteRunner runner, StringToObjectMap properties) {
        this.runner = runner;
        this.properties = properties == null ? new StringToObjectMap() : new StringToObjectMap(properties);
    }

    @Override
    public String getExecutionId() {
        return executionId;
    }

    @Override
    public TestRunner getTestRunner() {
        return runner;
    }

    @Override
    public ModelItem getModelItem() {
        return runner.getTestSuite();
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
}
