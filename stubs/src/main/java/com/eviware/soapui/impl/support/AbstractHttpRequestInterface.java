// Stand-in for the host platform's contract of HTTP requests (REST, SOAP, GraphQL): endpoint, content, submits
// and the last response; a request fires RESPONSE_PROPERTY when it gets a response.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;

public interface AbstractHttpRequestInterface<T extends ModelItemConfig> extends Request {
    String RESPONSE_PROPERTY = AbstractHttpRequestInterface.class.getName() + "@response";
    String ENDPOINT_PROPERTY = "endpoint";

    T getConfig();

    String getEndpoint();

    void setEndpoint(String endpoint);

    String getRequestContent();

    void setRequestContent(String content);

    HttpResponse getResponse();

    void setResponse(HttpResponse response, SubmitContext context);

    /**
     * Sends the request in the background (async) or before returning.
     */
    Submit submit(SubmitContext context, boolean async) throws Request.SubmitException;

    void addSubmitListener(SubmitListener listener);

    void removeSubmitListener(SubmitListener listener);

    SubmitListener[] getSubmitListeners();
}
