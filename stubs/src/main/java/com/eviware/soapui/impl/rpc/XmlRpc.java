// Stand-in for the host platform's XML-RPC client: posts a methodCall and reads the values of the methodResponse.
package com.eviware.soapui.impl.rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class XmlRpc {
    private final String url;
    private final List<String> params = new ArrayList<>();

    public XmlRpc(String url) {
        this.url = url;
    }

    public void ClearParams() {
        params.clear();
    }

    public void AddParam(String type, String value) {
        params.add("<param><value><" + type + ">" + StringEscapeUtils.escapeXml10(value) + "</" + type + "></value></param>");
    }

    /**
     * Calls the method with the added parameters; a fault answer is thrown as an IOException.
     */
    public Response Call(String methodName) throws IOException, XmlException {
        StringBuilder call = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>")
                .append(StringEscapeUtils.escapeXml10(methodName)).append("</methodName><params>");
        params.forEach(call::append);
        call.append("</params></methodCall>");

        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(call.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("XML-RPC server answered " + connection.getResponseCode() + " to " + methodName);
        }
        try (InputStream in = connection.getInputStream()) {
            XmlObject response = XmlObject.Factory.parse(in);
            XmlObject[] fault = response.selectPath("$this/methodResponse/fault/value");
            if (fault.length > 0) {
                throw new IOException("XML-RPC fault from " + methodName + ": " + fault[0].newCursor().getTextValue().trim());
            }
            return new Response(response);
        }
    }

    public static class Response {
        private final XmlObject response;

        Response(XmlObject response) {
            this.response = response;
        }

        /**
         * The elements at the path below the returned value, "/" for the value itself.
         */
        public XmlObject[] getResult(String path) {
            String below = "/".equals(path) ? "" : path;
            return response.selectPath("$this/methodResponse/params/param/value" + below);
        }
    }
}
