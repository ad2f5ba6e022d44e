// Stand-in for the host platform's expansion context of one model item, with properties of its own.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

import java.util.HashMap;
import java.util.Map;

public class DefaultPropertyExpansionContext implements PropertyExpansionContext {
    private final ModelItem modelItem;
    private final Map<String, Object> properties = new HashMap<>();
    private PropertyExpansionContext parent;

    public DefaultPropertyExpansionContext(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    /**
     * The other context's properties count as this one's, below those set here.
     */
    public void setProperties(PropertyExpansionContext context) {
        parent = context;
    }

    @Override
    public Object getProperty(String name) {
        return properties.containsKey(name) || parent == null ? properties.get(name) : parent.getProperty(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public boolean hasProperty(String name) {
        return properties.containsKey(name) || parent != null && parent.hasProperty(name);
    }
}
