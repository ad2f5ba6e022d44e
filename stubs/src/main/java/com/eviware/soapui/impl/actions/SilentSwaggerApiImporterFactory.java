// Stand-in for the host platform's factory of the silent OpenAPI/Swagger importer.
package com.eviware.soapui.impl.actions;

public class SilentSwaggerApiImporterFactory implements SilentApiImporterFactory {
    @Override
    public String getFormatName() {
        return "Swagger 2.0, OpenAPI 3.x";
    }
}
