// Stand-in for the host platform's page-index query parameter ("page", from 0) of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public class Page implements SwaggerHubParam {
    private static final String KEY = "page";
    private final int page;

    public Page(int page) {
        this.page = page;
    }

    @Override
    public String getName() {
        return KEY;
    }

    @Override
    public String getValue() {
        return String.valueOf(page);
    }
}
