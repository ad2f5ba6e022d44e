// Stand-in for the host platform's base of HTTP requests (REST and SOAP): a request kept in its config.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class AbstractHttpRequest<T extends ModelItemConfig> extends AbstractWsdlModelItem<T> {
    protected AbstractHttpRequest(T config, ModelItem parent, String iconPath) {
        super(config, parent, iconPath);
    }

    public abstract String getEndpoint();
}
