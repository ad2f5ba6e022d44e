// Stand-in for the host platform's AuthProfileHolderConfigAdapter over an environment-spec element of a config.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;

import org.apache.xmlbeans.XmlObject;

public abstract class DefaultAuthProfileHolderConfigAdapter<T extends XmlObject> implements AuthProfileHolderConfigAdapter {
    private T config;

    protected DefaultAuthProfileHolderConfigAdapter(T config) {
        this.config = config;
    }

    protected T getConfig() {
        return config;
    }

    protected void setConfig(T config) {
        this.config = config;
    }

    protected abstract AuthProfileHolderEnvironmentSpecConfig getEnvironmentSpec();

    protected abstract AuthProfileHolderEnvironmentSpecConfig addNewEnvironmentSpec();

    protected abstract void removeEnvironmentSpec();

    private AuthProfileHolderEnvironmentSpecConfig.Entry findEntry(String environmentId) {
        AuthProfileHolderEnvironmentSpecConfig spec = getEnvironmentSpec();
        if (spec != null) {
            for (AuthProfileHolderEnvironmentSpecConfig.Entry entry : spec.getEntryList()) {
                if (String.valueOf(environmentId).equals(entry.getEnvironmentId())) {
                    return entry;
                }
            }
        }
        return null;
    }

    private AuthProfileHolderEnvironmentSpecConfig.Entry findOrAddEntry(String environmentId) {
        AuthProfileHolderEnvironmentSpecConfig.Entry entry = findEntry(environmentId);
        if (entry == null) {
            AuthProfileHolderEnvironmentSpecConfig spec = getEnvironmentSpec();
            entry = (spec == null ? addNewEnvironmentSpec() : spec).addNewEntry();
            entry.setEnvironmentId(String.valueOf(environmentId));
        }
        return entry;
    }

    @Override
    public String getAuthProfile(String environmentId) {
        AuthProfileHolderEnvironmentSpecConfig.Entry entry = findEntry(environmentId);
        return entry == null ? null : entry.getAuthProfile();
    }

    @Override
    public void setAuthProfile(String authProfile, String environmentId) {
        findOrAddEntry(environmentId).setAuthProfile(authProfile);
    }

    @Override
    public void initNew(String environmentId) {
        findOrAddEntry(environmentId);
    }

    @Override
    public void clone(String fromEnvironmentId, String toEnvironmentId) {
        setAuthProfile(getAuthProfile(fromEnvironmentId), toEnvironmentId);
    }
}
