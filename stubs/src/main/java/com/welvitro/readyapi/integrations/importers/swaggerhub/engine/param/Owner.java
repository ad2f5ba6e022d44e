// Stand-in for the host platform's owner query parameter ("owner") of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public class Owner implements SwaggerHubParam {
    private static final String KEY = "owner";
    private final String owner;

    public Owner(String owner) {
        this.owner = owner;
    }

    @Override
    public String getName() {
        return KEY;
    }

    @Override
    public String getValue() {
        return owner;
    }
}
