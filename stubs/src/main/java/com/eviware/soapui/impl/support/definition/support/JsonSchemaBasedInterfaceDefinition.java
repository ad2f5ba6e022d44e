// Stand-in for the host platform's loaded JSON or YAML definition of a service: its parsed document.
package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.config.DefinitionCacheConfig;
import com.eviware.soapui.model.ModelItem;
import com.fasterxml.jackson.databind.JsonNode;

public class JsonSchemaBasedInterfaceDefinition<T extends ModelItem> implements AbstractDefinitionContext.InterfaceDefinition {
    private final DefinitionCacheConfig definitionCache;
    private final JsonNode document;

    public JsonSchemaBasedInterfaceDefinition(DefinitionCacheConfig definitionCache, JsonNode document) {
        this.definitionCache = definitionCache;
        this.document = document;
    }

    @Override
    public DefinitionCacheConfig getDefinitionCache() {
        return definitionCache;
    }

    public JsonNode getDocument() {
        return document;
    }
}
