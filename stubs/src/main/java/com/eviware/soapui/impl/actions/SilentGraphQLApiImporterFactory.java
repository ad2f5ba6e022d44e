// Stand-in for the host platform's factory of the silent GraphQL schema importer.
package com.eviware.soapui.impl.actions;

public class SilentGraphQLApiImporterFactory implements SilentApiImporterFactory {
    @Override
    public String getFormatName() {
        return "GraphQL schema";
    }
}
