// Stand-in for an XML-RPC server on this machine: answers system.listMethods, system.methodSignature and
// system.methodHelp from the methods it was given.
package com.eviware.soapui.impl.rpc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class XmlRpcStandIn implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, Method> methods = new ConcurrentHashMap<>();

    private record Method(List<String> signature, String help) {
    }

    /**
     * Starts on a free port of the loopback address.
     */
    public XmlRpcStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/RPC2", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/RPC2";
    }

    /**
     * Adds a method: its result type first, then its parameter types.
     */
    public void addMethod(String name, String help, String... signature) {
        methods.put(name, new Method(List.of(signature), help));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            XmlObject call = XmlObject.Factory.parse(exchange.getRequestBody());
            String methodName = call.selectPath("$this/methodCall/methodName")[0].newCursor().getTextValue().trim();
            XmlObject[] params = call.selectPath("$this/methodCall/params/param/value");
            String argument = params.length == 0 ? null : params[0].newCursor().getTextValue().trim();
            answer = answer(methodName, argument);
        } catch (XmlException | RuntimeException e) {
            answer = fault("Bad request: " + e.getMessage());
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String methodName, String argument) {
        switch (methodName) {
            case "system.listMethods":
                return result(array(methods.keySet().stream().sorted().toList()));
            case "system.methodSignature":
            case "system.methodHelp":
                Method method = argument == null ? null : methods.get(argument);
                if (method == null) {
                    return fault("No method " + argument);
                }
                return result("system.methodHelp".equals(methodName) ? string(method.help())
                        : "<array><data><value>" + array(method.signature()) + "</value></data></array>");
            default:
                return fault("No method " + methodName);
        }
    }

    private static String array(List<String> values) {
        StringBuilder array = new StringBuilder("<array><data>");
        values.forEach(value -> array.append("<value>").append(string(value)).append("</value>"));
        return array.append("</data></array>").toString();
    }

    private static String string(String value) {
        return "<string>" + StringEscapeUtils.escapeXml10(value) + "</string>";
    }

    private static String result(String value) {
        return "<?xml version=\"1.0\"?><methodResponse><params><param><value>" + value
                + "</value></param></params></methodResponse>";
    }

    private static String fault(String message) {
        return "<?xml version=\"1.0\"?><methodResponse><fault><value>" + string(message)
                + "</value></fault></methodResponse>";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
