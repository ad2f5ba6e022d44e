// Stand-in for the host platform's helpers of services read from JSON definitions.
package com.eviware.soapui.impl.rest.json;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.model.iface.Interface;

public class JsonServiceUtils {
    /**
     * True for a REST service whose definition is Swagger 2 or OpenAPI 3.
     */
    public static boolean isSwagger(Interface iface) {
        if (!(iface instanceof AbstractRestService service)) {
            return false;
        }
        String wadlVersion = ((RestServiceConfig) service.getConfig()).getWadlVersion();
        return RestServiceEx.SWAGGER_V2.equals(wadlVersion) || RestServiceEx.OPENAPI_V3.equals(wadlVersion);
    }
}
