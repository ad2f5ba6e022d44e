// Stand-in for the host platform's URL parser: the endpoint is scheme and authority, the resource the last path part.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestURIParser;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class RestURIParserImpl implements RestURIParser {
    private final URI uri;

    public RestURIParserImpl(String uri) throws MalformedURLException {
        try {
            this.uri = new URI(uri.trim());
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
        if (this.uri.getScheme() == null || this.uri.getAuthority() == null) {
            throw new MalformedURLException("Not an absolute URL: " + uri);
        }
    }

    @Override
    public String getEndpoint() {
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * The last part of the path; the host when the path is empty.
     */
    @Override
    public String getResourceName() {
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
        return path.isEmpty() ? uri.getHost() : path.substring(path.lastIndexOf('/') + 1);
    }
}
