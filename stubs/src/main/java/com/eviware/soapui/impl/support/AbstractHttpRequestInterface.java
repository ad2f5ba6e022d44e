// Stand-in for the host platform's base of HTTP requests; a request fires RESPONSE_PROPERTY when it gets a response.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class AbstractHttpRequestInterface<T extends ModelItemConfig> extends AbstractWsdlModelItem<T> {
    public static final String RESPONSE_PROPERTY = AbstractHttpRequestInterface.class.getName() + "@response";

    protected AbstractHttpRequestInterface(T config, ModelItem parent, String iconPath) {
        super(config, parent, iconPath);
    }
}
