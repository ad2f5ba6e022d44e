// Stand-in for the host platform's base of run contexts: the run's properties, copied from the initial ones, and
// its id.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.UUID;

public abstract class AbstractTestRunContext implements TestRunContext {
    private final StringToObjectMap properties;
    private final String executionId = UUID.randomUUID().toString();

    protected AbstractTestRunContext(StringToObjectMap properties) {
        this.properties = properties == null ? new StringToObjectMap() : new StringToObjectMap(properties);
    }

    public String getExecutionId() {
        return executionId;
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
