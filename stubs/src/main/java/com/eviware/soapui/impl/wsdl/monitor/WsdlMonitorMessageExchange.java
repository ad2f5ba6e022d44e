// Stand-in for the host platform's exchange that an HTTP monitor recorded: the request, the response, and the SOAP
// operation of the project that the request called (by its SOAP action, else by the element in its SOAP body).
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class WsdlMonitorMessageExchange {
    private final DiscoveredRequest transaction;
    private final long timestamp = System.currentTimeMillis();
    private final WsdlOperation operation;

    public WsdlMonitorMessageExchange(WsdlProject project, DiscoveredRequest transaction) {
        this.transaction = transaction;
        String soapAction = transaction.getRequestHeaders().entrySet().stream()
                .filter(header -> header.getKey().equalsIgnoreCase("SOAPAction")).map(header -> header.getValue())
                .flatMap(List::stream).map(value -> value.replace("\"", "")).findFirst().orElse("");
        String bodyElement = bodyElementName(transaction.getRequestContent());
        WsdlOperation found = null;
        for (Interface iface : project.getInterfaceList()) {
            if (iface instanceof WsdlInterface wsdlInterface) {
                for (WsdlOperation candidate : wsdlInterface.getOperationList()) {
                    if (found == null && (!soapAction.isEmpty() && soapAction.equals(candidate.getAction())
                            || candidate.getBindingOperationName().equals(bodyElement))) {
                        found = candidate;
                    }
                }
            }
        }
        operation = found;
    }

    /**
     * The local name of the first element in the body of a SOAP envelope; null for any other content.
     */
    private static String bodyElementName(String content) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Element envelope = builder.parse(new InputSource(new StringReader(content))).getDocumentElement();
            for (Node body = envelope.getFirstChild(); body != null; body = body.getNextSibling()) {
                if ("Body".equals(body.getLocalName())) {
                    for (Node child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (child instanceof Element element) {
                            return element.getLocalName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // not XML: no operation
        }
        return null;
    }

    public DiscoveredRequest getTransaction() {
        return transaction;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public WsdlOperation getOperation() {
        return operation;
    }
}
