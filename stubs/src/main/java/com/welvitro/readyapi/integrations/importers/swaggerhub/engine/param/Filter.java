// Stand-in for the host platform's "filter" query parameter of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Filter implements SwaggerHubParam {
    USER("user");

    private static final String KEY = "filter";
    private final String value;

    Filter(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return KEY;
    }

    @Override
    public String getValue() {
        return value;
    }
}
