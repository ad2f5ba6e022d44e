// Stand-in for the host platform's REST service, the base of the extended service that projects load.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import org.apache.commons.lang3.StringUtils;

public abstract class RestService extends AbstractRestService {
    protected RestService(WsdlProject project, RestServiceConfig config) {
        super(project, config);
    }

    /**
     * The context of the service's definition when that is a WADL file; null for a service read from
     * Swagger/OpenAPI or with no definition. The stand-in keeps one definition context a service, whatever its kind.
     */
    public AbstractDefinitionContext getWadlContext() {
        return StringUtils.isBlank(getDefinition()) || JsonServiceUtils.isSwagger(this) ? null : getDefinitionContext();
    }
}
