// Stand-in for the host platform's runner of a SOAP virtual service: an HTTP server on the loopback interface at the
// service's port that answers each SOAP request to its path with the response of the operation the request calls.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;
import com.eviware.soapui.support.xml.XmlUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class WsdlMockRunner implements MockRunner {
    private static final Pattern CONTENT_TYPE_ACTION = Pattern.compile("action=\"?([^\";]*)");
    private final WsdlMockService mockService;
    private final HttpServer server;

    WsdlMockRunner(WsdlMockService mockService) throws IOException {
        this.mockService = mockService;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mockService.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public WsdlMockService getMockService() {
        return mockService;
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = StringUtils.prependIfMissing(mockService.getPath(), "/");
        if (!StringUtils.removeEnd(exchange.getRequestURI().getPath(), "/").equals(StringUtils.removeEnd(path, "/"))) {
            send(exchange, 404, "text/plain", "No virtual service at " + exchange.getRequestURI().getPath());
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "A SOAP request is sent with POST");
            return;
        }
        String contentType = StringUtils.defaultString(exchange.getRequestHeaders().getFirst("Content-Type"));
        String soapAction = StringUtils.strip(exchange.getRequestHeaders().getFirst("SOAPAction"), "\"");
        Matcher actionParameter = CONTENT_TYPE_ACTION.matcher(contentType);
        if (soapAction == null && actionParameter.find()) {
            soapAction = actionParameter.group(1);
        }
        String bodyElement = XmlUtils.selectFirstNodeValue(body, "local-name(/*:Envelope/*:Body/*[1])");
        WsdlMockOperation mockOperation = mockService.findMockOperation(soapAction, bodyElement);
        WsdlMockResponse response = mockOperation == null ? null : mockOperation.dispatchResponse();
        if (response == null) {
            send(exchange, 500, "text/xml; charset=UTF-8", fault(mockOperation == null
                    ? "No operation of " + mockService.getName() + " answers SOAP action [" + soapAction
                    + "] with body element [" + bodyElement + "]"
                    : "The operation " + mockOperation.getName() + " has no response"));
            return;
        }
        WsdlMockRunContext context = new WsdlMockRunContext(response);
        if (response instanceof WsdlMockResponsePro responsePro) {
            responsePro.getAdditionalContextProperties(context).forEach(context::setProperty);
        }
        send(exchange, response.getResponseHttpStatus(), contentType.startsWith("application/soap+xml")
                ? "application/soap+xml; charset=UTF-8" : "text/xml; charset=UTF-8",
                PropertyExpander.expandProperties(context, StringUtils.defaultString(response.getResponseContent())));
    }

    private static String fault(String message) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + XmlUtils.entitize(message)
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
    }

    private static void send(HttpExchange exchange, int status, String contentType, String content) throws IOException {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
