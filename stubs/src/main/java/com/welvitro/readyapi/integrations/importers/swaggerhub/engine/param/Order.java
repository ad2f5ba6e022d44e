// Stand-in for the host platform's "order" query parameter of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Order implements SwaggerHubParam {
    ASC("ASC"), DESC("DESC");

    private static final String KEY = "order";
    private final String value;

    Order(String value) {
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
