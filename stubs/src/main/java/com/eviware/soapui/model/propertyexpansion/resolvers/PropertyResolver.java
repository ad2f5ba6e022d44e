// Stand-in for the host platform's resolver of one kind of ${...} property expansion.
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface PropertyResolver {
    String resolveProperty(PropertyExpansionContext context, String name, boolean globalOverride);
}
