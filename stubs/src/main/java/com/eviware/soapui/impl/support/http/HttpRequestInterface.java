// Stand-in for the host platform's contract of a plain HTTP request: media type, parameters and whether its method
// sends a body.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.model.ModelItem;

public interface HttpRequestInterface<T extends ModelItemConfig> extends ModelItem {
    String getMediaType();

    RestParamsPropertyHolder getParams();

    /**
     * True for a method that sends a body (POST, PUT, PATCH).
     */
    boolean hasRequestBody();
}
