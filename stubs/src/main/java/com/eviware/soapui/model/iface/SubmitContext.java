// Stand-in for the host platform's context of a submit: the model item it runs for and its properties.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface SubmitContext extends PropertyExpansionContext {
    Object removeProperty(String name);

    String[] getPropertyNames();
}
