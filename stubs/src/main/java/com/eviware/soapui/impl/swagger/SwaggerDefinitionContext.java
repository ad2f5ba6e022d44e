// Stand-in for the host platform's loaded Swagger 2 definition of a REST service: read once from its URL into
// the service's definition cache.
package com.eviware.soapui.impl.swagger;

import com.eviware.soapui.config.DefinitionCacheConfig;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.support.definition.support.JsonSchemaBasedInterfaceDefinition;
import com.eviware.soapui.impl.support.params.OasImportParams;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.util.Arrays;

/**
 * Reads the definition text once per URL into the service's definition cache, making it the root
 * part, then parses the cached text with a YAML mapper and keeps the result for later calls.
 * Reading goes through OasImportParams defaults, so no API key is sent.
 */
public class SwaggerDefinitionContext
        extends AbstractDefinitionContext<RestServiceEx, Object, JsonSchemaBasedInterfaceDefinition<RestServiceEx>> {
    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory());
    private final RestServiceEx service;
    private JsonSchemaBasedInterfaceDefinition<RestServiceEx> interfaceDefinition;

    public SwaggerDefinitionContext(String url, RestServiceEx service) {
        super(url);
        this.service = service;
    }

    @Override
    public boolean isCached() {
        DefinitionCacheConfig cache = service.getConfig().getDefinitionCache();
        return cache != null && Arrays.stream(cache.getPartArray()).anyMatch(part -> getUrl().equals(part.getUrl()));
    }

    @Override
    public JsonSchemaBasedInterfaceDefinition<RestServiceEx> getInterfaceDefinition() throws Exception {
        if (interfaceDefinition == null) {
            DefinitionCacheConfig cache = service.getConfig().getDefinitionCache() == null
                    ? service.getConfig().addNewDefinitionCache() : service.getConfig().getDefinitionCache();
            if (!isCached()) {
                String read = OasImportParams.defaults(getUrl()).readDefinition();
                var part = cache.addNewPart();
                part.setUrl(getUrl());
                part.setType(service.getDefinitionType());
                part.setContent(read);
                cache.setRootPart(getUrl());
            }
            String content = Arrays.stream(cache.getPartArray()).filter(part -> getUrl().equals(part.getUrl()))
                    .findFirst().orElseThrow().getContent();
            interfaceDefinition = new JsonSchemaBasedInterfaceDefinition<>(cache, MAPPER.readTree(content));
        }
        return interfaceDefinition;
    }
}
