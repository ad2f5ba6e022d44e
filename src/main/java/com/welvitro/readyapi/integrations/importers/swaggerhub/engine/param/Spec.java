/*
 * Lists the specification filter values sent as a parameter named "specification"; every constant
 * shares that name and differs only in its value string, and ALL is passed through literally as
 * "ALL".
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

/**
 * Specifications available for importing to the Swagger Hub API.
 *
 */
public enum Spec implements SwaggerHubParam {
    OAS2("openapi-2.0"),
    OAS3("openapi-3.0.0"),
    OAS3_1("openapi-3.1.0"),
    ASYNC_API_2("asyncapi-2.0.0"),
    ASYNC_API_3("asyncapi-3.0.0"),
    ALL("ALL");

    private final String key = "specification";
    private final String value;

    Spec(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
