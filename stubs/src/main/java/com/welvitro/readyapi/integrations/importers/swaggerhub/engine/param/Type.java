// Stand-in for the host platform's spec-type query parameter ("specType") of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Type implements SwaggerHubParam {
    API("API");

    private static final String KEY = "specType";
    private final String value;

    Type(String value) {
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
