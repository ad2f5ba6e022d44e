package com.welvitro.ready.ui.project.definitions;

/**
 * The kinds of API definition that the import flows offer: the name kept in settings and the
 * label of the protocol combo box.
 */
public enum DefinitionType {
    SWAGGER("swagger", "OpenAPI/Swagger"),
    GRAPHQL("graphql", "GraphQL"),
    GRPC("grpc", "gRPC"),
    ASYNC_API("asyncapi", "AsyncAPI");

    private final String name;
    private final String label;

    DefinitionType(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String toAnalyticsType() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
