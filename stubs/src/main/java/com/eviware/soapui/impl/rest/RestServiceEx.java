// Stand-in for the host platform's REST service.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.swagger.OpenAPIv3DefinitionContext;
import com.eviware.soapui.impl.swagger.SwaggerDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class RestServiceEx extends RestService {
    public static final String SWAGGER_V2 = "https://swagger.io/swagger2/specification";
    public static final String OPENAPI_V3 = "https://swagger.io/openapiv3/specification";

    public RestServiceEx(WsdlProject project, RestServiceConfig config) {
        super(project, config);
    }

    public String getDefinitionUrl() {
        return getConfig().getDefinitionUrl();
    }

    /**
     * When the definition was last updated from its source; null when it never was.
     */
    public Date getLastUpdated() {
        Calendar lastUpdated = getConfig().getLastUpdated();
        return lastUpdated == null ? null : lastUpdated.getTime();
    }

    public boolean isNotificationEnabled() {
        return getConfig().getNotificationEnabled();
    }

    /**
     * True when the definition was imported from under the given API catalogue URL.
     */
    public boolean isImportedFromSwagger(String swaggerHubUrl) {
        String definitionUrl = getDefinitionUrl();
        return definitionUrl != null && swaggerHubUrl != null
                && definitionUrl.startsWith(StringUtils.removeEnd(swaggerHubUrl, "/") + "/");
    }

    @Override
    public String getTechnicalId() {
        return getName();
    }

    /**
     * The OpenAPI 3 or Swagger 2 definition that the service was imported from (a path relative to the project's
     * folder, or absolute, or a URL); null without one.
     */
    @Override
    public AbstractDefinitionContext getDefinitionContext() {
        if (definitionContext == null && StringUtils.isNotBlank(getDefinitionUrl())) {
            String url = PathUtils.expandPath(getDefinitionUrl(), this);
            definitionContext = OPENAPI_V3.equals(getDefinitionType())
                    ? new OpenAPIv3DefinitionContext(url, this)
                    : new SwaggerDefinitionContext(url, this);
        }
        return definitionContext;
    }

    /**
     * The specification that the definition follows, such as OPENAPI_V3.
     */
    public String getDefinitionType() {
        return StringUtils.defaultString(getConfig().getWadlVersion());
    }

    public void setDefinitionType(String definitionType) {
        getConfig().setWadlVersion(definitionType);
    }

    @Override
    public boolean isDefinitionShareble() {
        return true;
    }
}
