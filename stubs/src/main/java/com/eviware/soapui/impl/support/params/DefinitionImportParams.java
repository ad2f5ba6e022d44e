// Stand-in for the host platform's import parameters: the definition URL and the API key that reads it.
package com.eviware.soapui.impl.support.params;

import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public abstract class DefinitionImportParams<P extends DefinitionImportParams<P>> {
    private final String url;
    private String apiKey;

    protected DefinitionImportParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getApiKey() {
        return apiKey;
    }

    @SuppressWarnings("unchecked")
    public P withApiKey(String apiKey) {
        this.apiKey = apiKey;
        return (P) this;
    }

    /**
     * The text of the definition: a file path, or a URL read with the API key as its authorization.
     */
    public String readDefinition() throws InvalidDefinitionException {
        try {
            URI uri = url.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !url.matches("^[a-zA-Z]:\\\\.*")
                    ? URI.create(url) : new java.io.File(url).toURI();
            URLConnection connection = uri.toURL().openConnection();
            if (apiKey != null) {
                connection.setRequestProperty("Authorization", apiKey);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new InvalidDefinitionException(url, e);
        }
    }
}
