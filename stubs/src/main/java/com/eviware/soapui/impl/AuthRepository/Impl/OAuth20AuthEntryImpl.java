// Stand-in for the host platform's OAuth 2.0 authorization profile, kept in its authEntry element.
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.OAuth20AuthEntryConfig;
import com.eviware.soapui.model.ModelItem;

public class OAuth20AuthEntryImpl extends BaseAuthEntryImpl {
    public OAuth20AuthEntryImpl(AuthEntryTypeConfig.Enum type, OAuth20AuthEntryConfig config, ModelItem parentModelItem) {
        super(type, config, parentModelItem);
    }

    protected OAuth20AuthEntryConfig getSelfConfig() {
        return (OAuth20AuthEntryConfig) getBaseEntryConfig();
    }
}
