// Stand-in for the host platform's loaded AsyncAPI definition of a message-driven service: the definition is
// read once from its URL (file path, file: or http: URL) and kept in the service's definition cache.
package com.eviware.soapui.impl.asyncapi;

import com.eviware.soapui.config.DefinitionCacheConfig;
import com.eviware.soapui.config.DefinitionPartConfig;
import com.eviware.soapui.impl.asyncapi.support.AsyncApiInterfaceDefinition;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class AsyncApiDefinitionContext extends AbstractDefinitionContext {
    private final MessageDrivenService service;
    private AsyncApiInterfaceDefinition interfaceDefinition;

    public AsyncApiDefinitionContext(String url, MessageDrivenService service) {
        super(url);
        this.service = service;
    }

    @Override
    public boolean isCached() {
        DefinitionCacheConfig cache = service.getConfig().getDefinitionCache();
        return cache != null && cache.sizeOfPartArray() > 0;
    }

    /**
     * Loads the definition into the service's cache on first use.
     *
     * @throws IOException when the definition cannot be read from its URL
     */
    @Override
    public AsyncApiInterfaceDefinition getInterfaceDefinition() throws IOException {
        if (interfaceDefinition == null) {
            if (!isCached()) {
                DefinitionCacheConfig cache = service.getConfig().getDefinitionCache() == null
                        ? service.getConfig().addNewDefinitionCache() : service.getConfig().getDefinitionCache();
                String content = read(getUrl());
                DefinitionPartConfig part = cache.addNewPart();
                part.setUrl(getUrl());
                part.setContent(content);
                cache.setRootPart(getUrl());
            }
            interfaceDefinition = new AsyncApiInterfaceDefinition(service.getConfig().getDefinitionCache());
        }
        return interfaceDefinition;
    }

    private static String read(String url) throws IOException {
        File file = new File(url);
        try (InputStream in = file.exists() ? file.toURI().toURL().openStream() : URI.create(url).toURL().openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IOException("Cannot read the definition at " + url, e);
        }
    }

    public void release() {
        interfaceDefinition = null;
    }
}
