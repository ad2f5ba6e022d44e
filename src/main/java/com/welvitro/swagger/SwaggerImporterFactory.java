package com.welvitro.swagger;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.support.params.OasImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Gives the importer of an OpenAPI or Swagger definition of the given specification version.
 */
public class SwaggerImporterFactory {
    /**
     * The version is the catalogue's name of the specification, such as "openapi-3.0.0"; the
     * importer reads the actual version from the definition.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractRestService, P extends OasImportParams> AbstractSwaggerImporter<T> createInstance(
            WsdlProject project, String oasVersion) {
        return (AbstractSwaggerImporter<T>) (AbstractSwaggerImporter<?>) new OpenApiImporter(project, oasVersion);
    }
}
