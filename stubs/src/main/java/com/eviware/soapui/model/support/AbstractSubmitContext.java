// Stand-in for the host platform's base of run contexts: the item that runs, the run's properties, copied from the
// initial ones, and its id.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.UUID;

public abstract class AbstractSubmitContext<T extends ModelItem> implements TestRunContext {
    private final T modelItem;
    private final StringToObjectMap properties;
    private final String executionId = UUID.randomUUID().toString();

    protected AbstractSubmitContext(T modelItem, StringToObjectMap properties) {
        this.modelItem = modelItem;
        this.properties = properties == null ? new StringToObjectMap() : new StringToObjectMap(properties);
    }

    @Override
    public T getModelItem() {
        return modelItem;
    }

    public String getExecutionId() {
        return executionId;
    }

    /**
     * Lets scripts read and write the run's properties as context.name.
     */
    public Object get(String name) {
        return properties.get(name);
    }

    public void put(String name, Object value) {
        properties.put(name, value);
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
