// Stand-in for the host platform's kinds of API definition named in the API Connection usage event.
package com.welvitro.analytics.impl.events.multiconfig;

public enum ApiConnectionDefinitionType {
    NONE, OPENAPI, GRPC, ASYNCAPI
}
