/*
 * Tracks which project environment is active by id, with an optional override id that takes
 * precedence over the active id while it is set, and a cached environment that takes precedence
 * over both. getActiveEnvironment resolves in that order: first the cache, then the override or
 * active id matched against the project's environments with sameText, and finally the default
 * environment as a fallback. reset clears only the override, and the cache changes only through
 * setCachedEnvironment.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class EnvironmentSpecControllerImpl implements EnvironmentSpecController
{
    private final WsdlProjectPro project;
    private String activeEnvironmentId = null;
    private String overriddenEnvironmentId = null;
    private Environment cachedEnvironment = null;

    public EnvironmentSpecControllerImpl( WsdlProjectPro project )
    {
        this.project = project;
    }

    @Override
    public String getActiveEnvironmentName()
    {
        Environment environment = getActiveEnvironment();
        return environment.getName();
    }

    @Nullable
    public String getActiveEnvironmentId()
    {
        // A blank override (null, empty or whitespace) falls back to the active id.
        String result = overriddenEnvironmentId;
        if( StringUtils.isBlank( result ) )
        {
            result = activeEnvironmentId;
        }
        return result;
    }

    @Override
    public @NotNull Environment getActiveEnvironment()
    {
        if( cachedEnvironment != null )
        {
            return cachedEnvironment;
        }
        String environmentId = getActiveEnvironmentId();
        if( StringUtils.isNotBlank( environmentId ) )
        {
            // The id "Default" maps straight to the default environment without scanning the
            // project list.
            if( "Default".equals( environmentId ) )
            {
                return DefaultEnvironment.getInstance();
            }
            for( Environment environment: project.getEnvironmentList() )
            {
                if( com.eviware.soapui.support.StringUtils.sameText( environmentId, environment.getId() ) )
                {
                    return environment;
                }
            }
        }

        // Reached when the id is blank or matches no environment in the project.
        return DefaultEnvironment.getInstance();
    }

    public boolean setActiveEnvironment( Environment environment )
    {
        String environmentId = environment == null ? null : environment.getId();
        // Returns true only when the id actually changes; a null environment clears the active id.
        if( !StringUtils.equals( environmentId, activeEnvironmentId ) )
        {
            this.activeEnvironmentId = environmentId;
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void overrideActiveEnvironment( String environmentId )
    {
        // An id equal to the active one is not stored, and any earlier override is cleared.
        if( environmentId.equals( activeEnvironmentId ) )
        {
            // A null id throws NullPointerException in the comparison above.
            overriddenEnvironmentId = null;
            return;
        }
        overriddenEnvironmentId = environmentId;

    }

    @Override
    public void reset()
    {
        overriddenEnvironmentId = null;
    }

    public boolean isActiveEnvironmentOverriden()
    {
        // Only null is checked, so an empty override counts as overridden here even though
        // getActiveEnvironmentId ignores it as blank.
        if( overriddenEnvironmentId != null )
        {
            return true;
        }
        return false;
    }

    public void setCachedEnvironment( Environment environment )
    {
        this.cachedEnvironment = environment;
    }


}
