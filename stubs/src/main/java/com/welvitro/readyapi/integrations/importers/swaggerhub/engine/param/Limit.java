// Stand-in for the host platform's page-size query parameter ("limit") of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public class Limit implements SwaggerHubParam {
    private static final String KEY = "limit";
    private final int limit;

    public Limit(int limit) {
        this.limit = limit;
    }

    @Override
    public String getName() {
        return KEY;
    }

    @Override
    public String getValue() {
        return String.valueOf(limit);
    }
}
