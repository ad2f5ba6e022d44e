// Stand-in for the host platform's context of a virtual service run.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface MockRunContext extends PropertyExpansionContext {
}
