// Stand-in for the host platform's AsyncAPI interface definition: the text of the cached root part.
package com.eviware.soapui.impl.asyncapi.support;

import com.eviware.soapui.config.DefinitionCacheConfig;
import com.eviware.soapui.config.DefinitionPartConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionCache;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;

public class AsyncApiInterfaceDefinition implements AbstractDefinitionContext.InterfaceDefinition {
    private final AbstractDefinitionCache definitionCache = new AbstractDefinitionCache() {
    };

    public AsyncApiInterfaceDefinition(DefinitionCacheConfig cacheConfig) {
        definitionCache.reinitParts(cacheConfig);
    }

    @Override
    public AbstractDefinitionCache getDefinitionCache() {
        return definitionCache;
    }

    /**
     * The root part's content, or the first part's when no root is named; null for an empty cache.
     */
    public String getDefinitionContent() {
        DefinitionCacheConfig config = definitionCache.getConfig();
        if (config == null || config.sizeOfPartArray() == 0) {
            return null;
        }
        for (DefinitionPartConfig part : config.getPartList()) {
            if (part.getUrl().equals(config.getRootPart())) {
                return part.getContent();
            }
        }
        return config.getPartArray(0).getContent();
    }
}
