// Stand-in for the host platform's "sort" query parameter of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Sort implements SwaggerHubParam {
    NAME("NAME"), UPDATED("UPDATED");

    private static final String KEY = "sort";
    private final String value;

    Sort(String value) {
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
