// Stand-in for the host platform's choice of default API-catalogue host: the API host or the web-app host.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

public enum SwaggerHostType {
    API,
    APP
}
