// Stand-in for the host platform's REST service.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class RestServiceEx extends RestService {
    public RestServiceEx(WsdlProject project, RestServiceConfig config) {
        super(project, config);
    }

    public String getDefinitionUrl() {
        return getConfig().getDefinitionUrl();
    }

    public void setDefinitionUrl(String definitionUrl) {
        getConfig().setDefinitionUrl(definitionUrl);
    }

    /**
     * Points the service at a new definition. No REST definition loader is in the build, so nothing is cached,
     * whatever the flag says.
     */
    public void setDefinition(String definitionUrl, boolean updateCache) {
        setDefinitionUrl(definitionUrl);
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
     * No REST definition loader is in the build yet.
     */
    @Override
    public AbstractDefinitionContext getDefinitionContext() {
        return null;
    }

    @Override
    public boolean isDefinitionShareble() {
        return true;
    }
}
