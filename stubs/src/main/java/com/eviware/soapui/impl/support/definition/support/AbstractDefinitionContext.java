// Stand-in for the host platform's loaded API definition of an interface, with its cache of parts.
package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.config.DefinitionCacheConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;

public abstract class AbstractDefinitionContext<T extends ModelItem, D, I extends AbstractDefinitionContext.InterfaceDefinition> {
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

    public abstract I getInterfaceDefinition() throws Exception;

    /**
     * Reads the definition; false when it cannot be read.
     */
    public boolean load() {
        try {
            return getInterfaceDefinition() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the parts read from the URL from the service's definition cache, so the next load reads
     * them again.
     */
    public static void uncache(String url, ModelItem service) {
        if (service instanceof AbstractInterface<?, ?> serviceInterface) {
            DefinitionCacheConfig cache = serviceInterface.getConfig().getDefinitionCache();
            for (int i = cache == null ? -1 : cache.sizeOfPartArray() - 1; i >= 0; i--) {
                if (url.equals(cache.getPartArray(i).getUrl())) {
                    cache.removePart(i);
                }
            }
        }
    }

    /**
     * The loaded definition: gives access to its cached parts.
     */
    public interface InterfaceDefinition {
        Object getDefinitionCache();
    }
}
