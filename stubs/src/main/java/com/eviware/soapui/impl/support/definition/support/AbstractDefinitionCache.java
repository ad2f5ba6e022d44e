// Stand-in for the host platform's cache of the parts (documents) of a loaded API definition.
package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.config.DefinitionCacheConfig;

public abstract class AbstractDefinitionCache {
    private DefinitionCacheConfig config;

    /**
     * Points the cache at the config element that now holds its parts.
     */
    public void reinitParts(DefinitionCacheConfig config) {
        this.config = config;
    }

    public DefinitionCacheConfig getConfig() {
        return config;
    }
}
