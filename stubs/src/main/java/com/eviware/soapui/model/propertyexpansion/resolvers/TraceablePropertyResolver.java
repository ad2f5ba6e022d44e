// Stand-in for the host platform's resolver of an expansion that remembers which property it resolved to.
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestProperty;

public abstract class TraceablePropertyResolver {
    private TestProperty resolvedProperty;

    /**
     * Resolves the text inside ${...} to its value, or null when this resolver finds no such property.
     */
    public String resolveProperty(PropertyExpansionContext context, String propertyName, boolean globalOverride) {
        String[] parts = propertyName.startsWith("#") ? propertyName.substring(1).split("#", 3) : propertyName.split("#", 3);
        String scope = parts.length > 1 ? parts[0] : null;
        String name = parts.length > 1 ? parts[1] : parts[0];
        TestPropertyHolder holder = findHolder(context, scope);
        resolvedProperty = holder == null ? null : holder.getProperty(name);
        return resolvedProperty == null ? null : resolvedProperty.getValue();
    }

    public TestProperty getResolvedProperty() {
        return resolvedProperty;
    }

    /**
     * The holder named by the scope (null when there is none) as seen from the context's model item, or null.
     */
    protected abstract TestPropertyHolder findHolder(PropertyExpansionContext context, String scope);
}
