// Stand-in for the host platform's submit of an HTTP request: sends it with the shared Apache HTTP client, tells the
// request's submit listeners before and after, and hands the response to the request.
package com.eviware.soapui.impl.wsdl.support.http;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SinglePartHttpResponse;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class HttpRequestSubmit implements Submit, Runnable {
    private final AbstractHttpRequest<?> request;
    private final SubmitContext context;
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile Status status = Status.INITIALIZED;
    private volatile HttpUriRequest httpRequest;
    private volatile HttpResponse response;
    private volatile Exception error;

    public HttpRequestSubmit(AbstractHttpRequest<?> request, SubmitContext context) {
        this.request = request;
        this.context = context;
    }

    public void start() {
        Thread thread = new Thread(this, "Submit of " + request.getName());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        SubmitListener[] listeners = request.getSubmitListeners();
        try {
            for (SubmitListener listener : listeners) {
                if (!listener.beforeSubmit(this, context)) {
                    status = Status.CANCELED;
                    return;
                }
            }
            status = Status.RUNNING;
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
            if (hasBody && content != null && !content.isEmpty()) {
                builder.setEntity(new StringEntity(content, ContentType.parse(request.getSubmitContentType())));
            }
            httpRequest = builder.build();
            long start = System.currentTimeMillis();
            try (CloseableHttpResponse httpResponse = HttpClientSupport.getHttpClient().execute(httpRequest)) {
                String body = httpResponse.getEntity() == null ? "" : EntityUtils.toString(httpResponse.getEntity());
                StringToStringsMap headers = new StringToStringsMap();
                for (Header header : httpResponse.getAllHeaders()) {
                    headers.add(header.getName(), header.getValue());
                }
                response = new SinglePartHttpResponse(httpResponse.getStatusLine().toString(),
                        httpResponse.getStatusLine().getStatusCode(), headers, body,
                        System.currentTimeMillis() - start, requestText(method, content));
            }
            if (status == Status.RUNNING) {
                request.setResponse(response, context);
                status = Status.FINISHED;
            }
        } catch (Exception e) {
            if (status != Status.CANCELED) {
                error = e;
                status = Status.ERROR;
            }
        } finally {
            for (SubmitListener listener : listeners) {
                listener.afterSubmit(this, context);
            }
            finished.countDown();
        }
    }

    private String requestText(String method, String content) {
        StringBuilder text = new StringBuilder(method).append(' ').append(httpRequest.getURI()).append(" HTTP/1.1\r\n");
        for (Header header : httpRequest.getAllHeaders()) {
            text.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
        }
        return text.append("\r\n").append(content == null ? "" : content).toString();
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public SubmitContext getSubmitContext() {
        return context;
    }

    @Override
    public HttpResponse getResponse() {
        return response;
    }

    @Override
    public void cancel() {
        if (status == Status.INITIALIZED || status == Status.RUNNING) {
            status = Status.CANCELED;
            if (httpRequest instanceof org.apache.http.client.methods.AbortableHttpRequest abortable) {
                abortable.abort();
            }
        }
    }

    @Override
    public Status waitUntilFinished() {
        try {
            finished.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return status;
    }

    @Override
    public Exception getError() {
        return error;
    }
}
