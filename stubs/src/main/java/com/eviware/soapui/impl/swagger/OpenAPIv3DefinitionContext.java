// Stand-in for the host platform's loaded OpenAPI 3 definition of a REST service.
package com.eviware.soapui.impl.swagger;

import com.eviware.soapui.impl.rest.RestServiceEx;

public class OpenAPIv3DefinitionContext extends SwaggerDefinitionContext {
    public OpenAPIv3DefinitionContext(String url, RestServiceEx service) {
        super(url, service);
    }
}
