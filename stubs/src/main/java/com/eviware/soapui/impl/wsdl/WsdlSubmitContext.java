// Stand-in for the host platform's context of one submit of a request, holding the submit's properties.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WsdlSubmitContext implements SubmitContext {
    private final ModelItem modelItem;
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    public WsdlSubmitContext(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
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
