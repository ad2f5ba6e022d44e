// Stand-in for the host platform's query parameter of an API-catalogue request.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public interface SwaggerHubParam {
    String getName();

    String getValue();
}
