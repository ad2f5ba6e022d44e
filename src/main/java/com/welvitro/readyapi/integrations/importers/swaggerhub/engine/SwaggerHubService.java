/*
 * Base for SwaggerHub services: it holds a mutable request path and an ordered list of query
 * parameters, and turns them into a GET URL against the client's base URI. Subclasses call setPath
 * and addParam, then createHttpGet, then execute, which hands the request to the SwaggerhubClient
 * given at construction.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;

public class SwaggerHubService {

    /**
     * Path prefixes that subclasses combine: on-premise spec listings use /v1/specs and hosted
     * ones use /specs.
     */
    static final String PATH_ON_PREM = "/v1";
    static final String PATH_SPECS = "/specs";
    static final String PATH_APIPROXY = "/apiproxy/registry";

    final SwaggerhubClient swaggerhubClient;
    /**
     * Entries are only appended and never removed, so each added parameter appears in every later
     * URL this instance builds.
     */
    private final List<SwaggerHubParam> params = new LinkedList<>();
    private String path = "";

    /**
     * A null client is rejected here, so later code can dereference swaggerhubClient without
     * checks.
     */
    public SwaggerHubService(SwaggerhubClient swaggerhubClient) {
        if (swaggerhubClient == null) {
            throw new IllegalArgumentException(SwaggerhubClient.SWAGGERHUB_CLIENT_NULL_ERROR);
        }
        this.swaggerhubClient = swaggerhubClient;
    }

    void addParam(SwaggerHubParam swaggerHubParam) {
        params.add(swaggerHubParam);
    }

    HttpRequestBase createHttpGet() {
        return new HttpGet(createUrl());
    }

    String createUrl() {
        String url = "";
        try {
            URIBuilder uriBuilder = new URIBuilder(swaggerhubClient.getBaseUri());
            uriBuilder.setPath(StringUtils.emptyIfNull(uriBuilder.getPath()) + getPath());
            params.forEach(param -> uriBuilder.addParameter(param.getName(), param.getValue()));
            url = uriBuilder.build().toString();
        } catch (URISyntaxException e) {
            Logging.logError(e);
        }
        return url;
    }

    HttpResponse execute(HttpRequestBase request) throws IOException {
        return swaggerhubClient.execute(request);
    }

    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }
}
