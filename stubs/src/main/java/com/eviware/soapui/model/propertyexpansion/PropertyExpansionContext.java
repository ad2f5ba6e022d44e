// Stand-in for the host platform's context of a property expansion: the model item it expands for and its properties.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

public interface PropertyExpansionContext {
    ModelItem getModelItem();

    Object getProperty(String name);

    void setProperty(String name, Object value);

    boolean hasProperty(String name);
}
