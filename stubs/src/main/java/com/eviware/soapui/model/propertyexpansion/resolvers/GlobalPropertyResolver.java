// Stand-in for the host platform's resolver of ${#Global#name}.
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;

public class GlobalPropertyResolver extends TraceablePropertyResolver {
    @Override
    protected TestPropertyHolder findHolder(PropertyExpansionContext context, String scope) {
        // Only the Global scope resolves in this stub; the host's resolver also resolves #System#
        // and #Env# names, and a name with no scope as a global property.
        return "Global".equals(scope) ? PropertyExpansionUtils.getGlobalProperties() : null;
    }
}
