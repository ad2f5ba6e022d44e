// Stand-in for the host platform's SOAP request of a WSDL operation; the SOAP request model is not in the build,
// so no SOAP request is created.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;

public abstract class WsdlRequest extends AbstractHttpRequest<ModelItemConfig> {
    protected WsdlRequest(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/soap_request.svg");
    }
}
