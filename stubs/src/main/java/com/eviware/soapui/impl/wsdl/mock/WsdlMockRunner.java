// Stand-in for the host platform's runner of a SOAP virtual service: an HTTP server on the loopback interface at the
// service's port that answers each SOAP request to its path with the response of the operation the request calls.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.impl.wsdl.teststeps.OneRequestServer;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;
import com.eviware.soapui.support.xml.XmlUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class WsdlMockRunner implements MockRunner {
    private static final Pattern CONTENT_TYPE_ACTION = Pattern.compile("action=\"?([^\";]*)");
    private final WsdlMockService mockService;
    private final HttpServer server;

    WsdlMockRunner(WsdlMockService mockService) throws IOException {
        this.mockService = mockService;
        // Listens only on the loopback address, while SoapUI's mock engine can also serve on the
        // machine's other network interfaces.
        server = OneRequestServer.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), mockService.getPort()),
                this::handle);
    }

    public WsdlMockService getMockService() {
        return mockService;
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = OneRequestServer.readBody(exchange);
        String path = StringUtils.prependIfMissing(mockService.getPath(), "/");
        if (!StringUtils.removeEnd(exchange.getRequestURI().getPath(), "/").equals(StringUtils.removeEnd(path, "/"))) {
            OneRequestServer.respond(exchange, 404, "text/plain", "No virtual service at " + exchange.getRequestURI().getPath());
            return;
        }
        // Every method but POST gets a 405 here, whereas SoapUI also answers a GET with ?WSDL by
        // returning the service's WSDL.
        if (!"POST".equals(exchange.getRequestMethod())) {
            OneRequestServer.respond(exchange, 405, "text/plain", "A SOAP request is sent with POST");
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
            OneRequestServer.respond(exchange, 500, "text/xml; charset=UTF-8", fault(mockOperation == null
                    ? "No operation of " + mockService.getName() + " answers SOAP action [" + soapAction
                    + "] with body element [" + bodyElement + "]"
                    : "The operation " + mockOperation.getName() + " has no response"));
            return;
        }
        WsdlMockRunContext context = new WsdlMockRunContext(response);
        if (response instanceof WsdlMockResponsePro responsePro) {
            responsePro.getAdditionalContextProperties(context).forEach(context::setProperty);
        }
        OneRequestServer.respond(exchange, response.getResponseHttpStatus(), contentType.startsWith("application/soap+xml")
                ? "application/soap+xml; charset=UTF-8" : "text/xml; charset=UTF-8",
                PropertyExpander.expandProperties(context, StringUtils.defaultString(response.getResponseContent())));
    }

    private static String fault(String message) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + XmlUtils.entitize(message)
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
    }
}
