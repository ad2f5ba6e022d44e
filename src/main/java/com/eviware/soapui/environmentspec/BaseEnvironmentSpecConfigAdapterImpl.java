/*
 * Provides generic access to an environment spec inside an XML config: a spec element holding a
 * list of entries, each tagged with an environment id, with subclasses supplying the element
 * operations through abstract methods. getEnvironmentSpecEntryConfig finds the entry whose id
 * matches via StringUtils.sameText and can create the spec and entry on demand. erase removes
 * matching entries and drops the spec once its list is empty.
 */
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.BaseEnvironmentSpecConfig;
import com.eviware.soapui.config.BaseEnvironmentSpecEntryConfig;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlObject;

public abstract class BaseEnvironmentSpecConfigAdapterImpl<T extends XmlObject,
        T1 extends BaseEnvironmentSpecConfig,
        T2 extends BaseEnvironmentSpecEntryConfig>
        implements BaseEnvironmentSpecConfigAdapter {


    @Nullable
    protected abstract T1 getEnvironmentSpec();

    protected abstract T1 addNewEnvironmentSpec();

    protected abstract void removeEnvironmentSpec();

    protected abstract List<T2> getEntryList();

    protected abstract T2 addNewEntry();

    protected abstract void removeEntry(int index);

    /**
     * The wrapped XML object that the subclasses' abstract operations act on; it can be swapped
     * through setConfig.
     */
    private T config;

    public BaseEnvironmentSpecConfigAdapterImpl(T config) {
        this.config = config;
    }

    protected boolean isDefaultEnvironment(String environmentId) {
        // A null or blank id is treated as the default environment, the same as "Default".
        return StringUtils.isBlank(environmentId) ||
                com.eviware.soapui.support.StringUtils.sameText("Default", environmentId);
    }

    protected T getConfig() {
        return config;
    }

    protected void setConfig(T config) {
        this.config = config;
    }

    @Nullable
    private T1 getEnvironmentSpecConfig(boolean shouldCreate) {
        // The spec element is created only when asked for, so read paths never add XML.
        T1 environmentSpecConfig = getEnvironmentSpec();
        if (environmentSpecConfig == null) {
            if (shouldCreate) {
                environmentSpecConfig = addNewEnvironmentSpec();
            } else {
                return null;
            }
        }
        return environmentSpecConfig;
    }

    /**
     * @return EnvironmentSpecEntryConfig for environmentId, else a new one if shouldCreate, else null
     */
    @Nullable
    protected T2 getEnvironmentSpecEntryConfig(String environmentId, boolean shouldCreate) {
        final T1 environmentSpecConfig = getEnvironmentSpecConfig(shouldCreate);
        if (environmentSpecConfig == null) {
            return null;
        }
        // The first entry whose id matches wins; any later duplicates are not returned.
        for (T2 specEntryConfig : getEntryList()) {
            final String entryEnvName = specEntryConfig.getEnvironmentId();
            if (com.eviware.soapui.support.StringUtils.sameText(entryEnvName, environmentId)) {
                return specEntryConfig;
            }
        }
        if (shouldCreate) {
            // A new entry is appended and tagged with the requested id, so the next lookup finds
            // it.
            final T2 result = addNewEntry();
            result.setEnvironmentId(environmentId);
            return result;
        } else {
            return null;
        }
    }

    @Override
    public void erase(String environmentId) {
        // With no spec there is nothing to erase, and nothing is created.
        final T1 environmentSpec = getEnvironmentSpec();
        if (environmentSpec == null) {
            return;
        }
        List<T2> entryList = getEntryList();
        for (int i = 0; i < entryList.size(); i++) {
            T2 specEntryConfig = entryList.get(i);
            String entryEnvName = specEntryConfig.getEnvironmentId();
            if (com.eviware.soapui.support.StringUtils.sameText(entryEnvName, environmentId)) {
                removeEntry(i);
            }
        }
        // The list is fetched again after the removals so the empty check sees the current state.
        entryList = getEntryList();
        if (entryList.isEmpty()) {
            removeEnvironmentSpec();
        }
    }

}
