// Stand-in for the host platform's AuthProfileHolderConfigAdapter over an environment-spec element of a config.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecEntryConfig;

import java.util.List;

import org.apache.xmlbeans.XmlObject;

public abstract class DefaultAuthProfileHolderConfigAdapter<T extends XmlObject> extends
        AuthProfileHolderConfigAdapterImpl<T, AuthProfileHolderEnvironmentSpecConfig, AuthProfileHolderEnvironmentSpecEntryConfig> {
    protected DefaultAuthProfileHolderConfigAdapter(T config) {
        super(config);
    }

    @Override
    protected List<AuthProfileHolderEnvironmentSpecEntryConfig> getEntryList() {
        return getEnvironmentSpec().getEntryList();
    }

    @Override
    protected AuthProfileHolderEnvironmentSpecEntryConfig addNewEntry() {
        return getEnvironmentSpec().addNewEntry();
    }

    @Override
    protected void removeEntry(int index) {
        getEnvironmentSpec().removeEntry(index);
    }
}
