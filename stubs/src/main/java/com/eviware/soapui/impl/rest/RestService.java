// Stand-in for the host platform's REST service, the base of the extended service that projects load.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import org.apache.commons.lang3.StringUtils;

public abstract class RestService extends AbstractRestService {
    protected RestService(WsdlProject project, RestServiceConfig config) {
        super(project, config);
    }

    private WadlDefinitionContext wadlContext;

    /**
     * The context of the service's definition when that is a WADL file; null for a service read from
     * Swagger/OpenAPI or with no definition.
     */
    public WadlDefinitionContext getWadlContext() {
        if (StringUtils.isBlank(getDefinition()) || JsonServiceUtils.isSwagger(this)) {
            return null;
        }
        if (wadlContext == null || !wadlContext.getUrl().equals(getDefinition())) {
            wadlContext = new WadlDefinitionContext(getDefinition(), this);
        }
        return wadlContext;
    }
}
