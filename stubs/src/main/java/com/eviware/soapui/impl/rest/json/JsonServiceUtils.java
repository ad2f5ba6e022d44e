// Stand-in for the host platform's helpers of services read from JSON definitions.
package com.eviware.soapui.impl.rest.json;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.model.iface.Interface;

public class JsonServiceUtils {
    public static final String SWAGGER_2_SPECIFICATION = "https://swagger.io/swagger2/specification";
    public static final String OPENAPI_3_SPECIFICATION = "https://swagger.io/openapiv3/specification";

    /**
     * True for a REST service whose definition is Swagger 2 or OpenAPI 3.
     */
    public static boolean isSwagger(Interface iface) {
        if (!(iface instanceof AbstractRestService service)) {
            return false;
        }
        String wadlVersion = ((RestServiceConfig) service.getConfig()).getWadlVersion();
        return SWAGGER_2_SPECIFICATION.equals(wadlVersion) || OPENAPI_3_SPECIFICATION.equals(wadlVersion);
    }
}
