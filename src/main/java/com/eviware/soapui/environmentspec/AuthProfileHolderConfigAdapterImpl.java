/*
 * Maps auth profile reads and writes onto per-environment entries of an XML config, routing the
 * "Default" environment through overridable hooks. Reading goes through getAuthProfileAsIs and
 * substitutes the inherit-from-parent type when the result is blank. A non-default environment
 * with no entry falls back through getEnvironmentAuthProfileForLegacyProject, which here returns
 * the default environment's value. On the default environment, writing a blank or the inherit
 * value unsets the stored profile, while any other environment always gets an entry created and
 * written.
 */
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.BaseEnvironmentSpecConfig;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlObject;

public abstract class AuthProfileHolderConfigAdapterImpl<T extends XmlObject,
        T1 extends BaseEnvironmentSpecConfig,
        T2 extends AuthProfileHolderEnvironmentSpecEntryConfig>
        extends BaseEnvironmentSpecConfigAdapterImpl<T, T1, T2>
        implements AuthProfileHolderConfigAdapter {

    public AuthProfileHolderConfigAdapterImpl(T config) {
        super(config);
    }


    @Nullable
    protected String getDefaultEnvironmentAuthProfile() {
        // The literal "Default" is the environment id under which the default environment's entry
        // is kept.
        return getEnvironmentAuthProfile("Default");
    }

    protected void setDefaultEnvironmentAuthProfile(String authProfile) {
        setEnvironmentAuthProfile("Default", authProfile);
    }

    /**
     * Hook for configs with no entry for a non-default environment; this implementation ignores
     * the id and inherits the default environment's profile.
     */
    protected String getEnvironmentAuthProfileForLegacyProject(String environmentId) {
        return getDefaultEnvironmentAuthProfile();
    }


    /**
     * The profile value that means nothing explicit is stored; it is also the value substituted
     * for blanks in getAuthProfile.
     */
    protected String getNonStoredAuthProfile() {
        return AuthEntryTypeConfig.INHERIT_FROM_PARENT.toString();
    }

    private boolean isNonStoredAuthProfile(String authProfile) {
        // A blank string counts as non-stored as well, so null and empty input clear the default
        // environment rather than writing an empty value.
        return StringUtils.isBlank(authProfile) ||
                com.eviware.soapui.support.StringUtils.sameText(authProfile, getNonStoredAuthProfile());
    }

    @Nullable
    private String getEnvironmentAuthProfile(String environmentId) {
        final T2 specEntryConfig = getEnvironmentSpecEntryConfig(environmentId, false);
        // When the entry is missing for any id other than "Default", the legacy hook decides the
        // result. A missing "Default" entry simply reads as null.
        if (specEntryConfig == null && !com.eviware.soapui.support.StringUtils.sameText(environmentId, "Default")) {
            return getEnvironmentAuthProfileForLegacyProject(environmentId);
        }
        return specEntryConfig != null ? specEntryConfig.getAuthProfile() : null;
    }

    private void setEnvironmentAuthProfile(String environmentId, String authProfile) {
        // Only the default environment is cleared. Other environments store the inherit value
        // explicitly, because an entry that exists stops the legacy fallback to the default
        // profile.
        if (isNonStoredAuthProfile(authProfile) && isDefaultEnvironment(environmentId)) {
            //clear the stored auth profile of the default environment
            final T2 specEntryConfig = getEnvironmentSpecEntryConfig(environmentId, false);
            if (specEntryConfig != null) {
                specEntryConfig.unsetAuthProfile();
            }
        } else {
            final T2 specEntryConfig = getEnvironmentSpecEntryConfig(environmentId, true);
            specEntryConfig.setAuthProfile(authProfile);
        }
    }

    /**
     * @return authProfile as it set to config (it is possible that it is not set)
     */
    @Nullable
    public String getAuthProfileAsIs(String environmentId) {
        // May return null or blank; getAuthProfile turns those into the inherit value, and clone
        // relies on seeing them raw.
        return isDefaultEnvironment(environmentId)
                ? getDefaultEnvironmentAuthProfile()
                : getEnvironmentAuthProfile(environmentId);
    }

    @Override
    public String getAuthProfile(String environmentId) {
        String result = getAuthProfileAsIs(environmentId);
        if (StringUtils.isBlank(result)) {
            result = getNonStoredAuthProfile();
        }
        return result;
    }

    @Override
    public void setAuthProfile(String authProfile, String environmentId) {
        // A blank id also counts as default here, so it goes through the overridable default
        // setter.
        if (isDefaultEnvironment(environmentId)) {
            setDefaultEnvironmentAuthProfile(authProfile);
        } else {
            setEnvironmentAuthProfile(environmentId, authProfile);
        }
    }

    @Override
    public void initNew(String environmentId) {
        // On the default environment this unsets any stored profile. On another environment it
        // creates an entry holding the inherit value.
        setAuthProfile(getNonStoredAuthProfile(), environmentId);
    }


    @Override
    public void clone(String fromEnvironmentId, String toEnvironmentId) {
        final String authProfile = getAuthProfileAsIs(fromEnvironmentId);
        // A blank source leaves the target untouched, so the target keeps whatever it had or its
        // legacy fallback.
        if (StringUtils.isNotBlank(authProfile)) {
            setAuthProfile(authProfile, toEnvironmentId);
        }
    }
}
