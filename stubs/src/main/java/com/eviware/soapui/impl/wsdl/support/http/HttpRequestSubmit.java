// Stand-in for the host platform's submit of an HTTP request: sends it with the shared Apache HTTP client (a REST
// request's first attached file, else the content, as the body), tells the request's submit listeners before and
// after, and hands the response to the request.
package com.eviware.soapui.impl.wsdl.support.http;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SinglePartHttpResponse;
import com.eviware.soapui.impl.wsdl.support.AbstractRequestSubmit;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class HttpRequestSubmit extends AbstractRequestSubmit<HttpResponse> {
    private final AbstractHttpRequest<?> request;
    private final SubmitContext context;
    private volatile HttpUriRequest httpRequest;

    public HttpRequestSubmit(AbstractHttpRequest<?> request, SubmitContext context) {
        super(request, context, request.getSubmitListeners());
        this.request = request;
        this.context = context;
    }

    @Override
    protected HttpResponse send() throws Exception {
        String method = request.getHttpMethodName();
        RequestBuilder builder = RequestBuilder.create(method).setUri(request.getSubmitUri(context));
        for (Map.Entry<String, List<String>> header : request.getSubmitHeaders(context).entrySet()) {
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
            }
        }
        String content = PropertyExpander.expandProperties(context, request.getRequestContent());
        boolean hasBody = !method.equals("GET") && !method.equals("HEAD") && !method.equals("DELETE")
                && !method.equals("OPTIONS") && !method.equals("TRACE");
        if (hasBody && request instanceof RestRequest && request.getAttachmentCount() > 0) {
            RequestFileAttachment file = request.getAttachments()[0];
            builder.setEntity(new FileEntity(new File(file.getUrl()), ContentType.parse(file.getContentType())));
        } else if (hasBody && content != null && !content.isEmpty()) {
            // A body is sent in the charset its content type names, else in UTF-8.
            ContentType type = ContentType.parse(request.getSubmitContentType());
            builder.setEntity(new StringEntity(content,
                    type.getCharset() == null ? type.withCharset(StandardCharsets.UTF_8) : type));
        }
        httpRequest = builder.build();
        long start = System.currentTimeMillis();
        // The shared client takes its proxy only from the JVM system properties and never reads
        // the program's proxy switch in ProxyUtils, unlike the host platform's HTTP transport,
        // which applies the proxy from the program's settings to each request.
        try (CloseableHttpResponse httpResponse = HttpClientSupport.getHttpClient().execute(httpRequest)) {
            String body = httpResponse.getEntity() == null ? "" : EntityUtils.toString(httpResponse.getEntity());
            StringToStringsMap headers = new StringToStringsMap();
            for (Header header : httpResponse.getAllHeaders()) {
                headers.add(header.getName(), header.getValue());
            }
            return new SinglePartHttpResponse(httpResponse.getStatusLine().toString(),
                    httpResponse.getStatusLine().getStatusCode(), headers, body,
                    System.currentTimeMillis() - start, requestText(method, content));
        }
    }

    @Override
    protected void received(HttpResponse response) {
        request.setResponse(response, context);
    }

    private String requestText(String method, String content) {
        StringBuilder text = new StringBuilder(method).append(' ').append(httpRequest.getURI()).append(" HTTP/1.1\r\n");
        for (Header header : httpRequest.getAllHeaders()) {
            text.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
        }
        return text.append("\r\n").append(content == null ? "" : content).toString();
    }

    @Override
    protected void abort() {
        if (httpRequest instanceof AbortableHttpRequest abortable) {
            abortable.abort();
        }
    }
}
