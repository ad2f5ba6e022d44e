// Stand-in for the host platform's HTTP method of a REST resource.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

public class RestMethod extends AbstractWsdlModelItem<RestMethodConfig> {
    public RestMethod(RestResource resource, RestMethodConfig config) {
        super(config, resource, "/rest_method.svg");
    }

    public RestResource getResource() {
        return (RestResource) getParent();
    }
}
