// Stand-in for the host platform's loaded API definition of an interface, with its cache of parts.
package com.eviware.soapui.impl.support.definition.support;

public abstract class AbstractDefinitionContext {
    private final String url;

    protected AbstractDefinitionContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True once a definition has been loaded into the cache.
     */
    public abstract boolean isCached();

    public abstract InterfaceDefinition getInterfaceDefinition() throws Exception;

    /**
     * The loaded definition: gives access to its cached parts.
     */
    public interface InterfaceDefinition {
        Object getDefinitionCache();
    }
}
