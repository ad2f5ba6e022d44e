// Stand-in for the host platform's REST service, the base of the extended service that projects load.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public abstract class RestService extends AbstractRestService {
    protected RestService(WsdlProject project, RestServiceConfig config) {
        super(project, config);
    }
}
