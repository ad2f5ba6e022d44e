// Stand-in for the host platform's kind of API-catalogue account: the public cloud or an on-premise server.
package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

public enum SwaggerHubCredentialType {
    SWAGGER_HUB,
    SWAGGER_HUB_ON_PREMISE
}
