// Stand-in for the host platform's XML helpers, on XMLBeans.
package com.eviware.soapui.support.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {
    private static final Processor PROCESSOR = new Processor(false);
    private static final Pattern NAMESPACE_DECLARATION =
            Pattern.compile("\\s*declare\\s+namespace\\s+([\\w.-]+)\\s*=\\s*['\"]([^'\"]*)['\"]\\s*;");

    /**
     * The absolute XPath of an element or attribute, e.g. /*:Envelope[1]/*:Body[1]/name[1]/@id; namespaced names
     * match any namespace. With selectText the path ends in text().
     */
    public static String createXPath(Node node, boolean anonymous, boolean selectText) {
        StringBuilder path = new StringBuilder();
        for (Node current = node; current instanceof Element || current instanceof Attr;
             current = current instanceof Attr attr ? attr.getOwnerElement() : current.getParentNode()) {
            String name = (current.getNamespaceURI() == null ? "" : "*:") + current.getLocalName();
            if (current instanceof Attr) {
                path.insert(0, "/@" + name);
            } else {
                int index = 1;
                for (Node sibling = current.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
                    if (sibling instanceof Element && sibling.getLocalName().equals(current.getLocalName())) {
                        index++;
                    }
                }
                path.insert(0, "/" + name + "[" + index + "]");
            }
        }
        return selectText && node instanceof Element ? path + "/text()" : path.toString();
    }

    /**
     * Evaluates the XPath on the XML text; the path may start with "declare namespace p='uri';" lines.
     */
    public static XdmValue selectPath(String xml, String xpath) throws SaxonApiException {
        return selectPath(PROCESSOR.newDocumentBuilder().build(new StreamSource(new StringReader(xml))), xpath);
    }

    /**
     * Evaluates the XPath on a DOM document; the nodes selected wrap the document's own nodes, which can be changed.
     */
    public static XdmValue selectPath(org.w3c.dom.Document document, String xpath) throws SaxonApiException {
        return selectPath(PROCESSOR.newDocumentBuilder().wrap(document), xpath);
    }

    private static XdmValue selectPath(XdmNode document, String xpath) throws SaxonApiException {
        XPathCompiler compiler = PROCESSOR.newXPathCompiler();
        Matcher matcher = NAMESPACE_DECLARATION.matcher(xpath);
        int end = 0;
        while (matcher.find(end) && matcher.start() == end) {
            compiler.declareNamespace(matcher.group(1), matcher.group(2));
            end = matcher.end();
        }
        XPathSelector selector = compiler.compile(xpath.substring(end).trim()).load();
        selector.setContextItem(document);
        return selector.evaluate();
    }

    /**
     * One "declare namespace p='uri';" line for each namespace of the XML's elements and attributes; a namespace
     * without prefix gets ns1, ns2 ...
     */
    public static String declareNamespaces(String xml) {
        java.util.Map<String, String> namespaces = new java.util.LinkedHashMap<>();
        try (var cursor = XmlObject.Factory.parse(xml).newCursor()) {
            while (!cursor.toNextToken().isNone()) {
                javax.xml.namespace.QName name = cursor.isStart() || cursor.isAttr() ? cursor.getName() : null;
                if (name != null && !name.getNamespaceURI().isEmpty() && !namespaces.containsKey(name.getNamespaceURI())) {
                    String prefix = name.getPrefix().isEmpty() || namespaces.containsValue(name.getPrefix())
                            ? "ns" + (namespaces.size() + 1) : name.getPrefix();
                    namespaces.put(name.getNamespaceURI(), prefix);
                }
            }
        } catch (XmlException e) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        namespaces.forEach((uri, prefix) -> result.append("declare namespace ").append(prefix).append("='").append(uri)
                .append("';\n"));
        return result.toString();
    }

    /**
     * The string value of the first item the XPath selects; null when it selects nothing or the text is no XML.
     */
    public static String selectFirstNodeValue(String xml, String xpath) {
        try {
            return getXPathValue(xml, xpath);
        } catch (SaxonApiException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The string value of the first item the XPath selects; null when it selects nothing.
     */
    public static String getXPathValue(String xml, String xpath) throws SaxonApiException {
        XdmValue result = selectPath(xml, xpath);
        return result.size() == 0 ? null : result.itemAt(0).getStringValue();
    }

    public static XmlObject createXmlObject(File file) throws XmlException {
        try {
            return XmlObject.Factory.parse(file);
        } catch (IOException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }

    public static String createXPath(Node node) {
        return createXPath(node, false, false);
    }

    /**
     * Drops the "declare namespace …;" lines that start an XPath.
     */
    public static String removeXPathNamespaceDeclarations(String xpath) {
        return xpath == null ? null : NAMESPACE_DECLARATION.matcher(xpath).replaceAll("").trim();
    }

    /**
     * The child elements with this namespace and local name, in document order.
     */
    public static NodeList getChildElementsByTagNameNS(Element element, String namespaceUri, String localName) {
        List<Node> children = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && java.util.Objects.equals(namespaceUri, child.getNamespaceURI())
                    && localName.equals(child.getLocalName())) {
                children.add(child);
            }
        }
        return new NodeList() {
            @Override
            public Node item(int index) {
                return index < children.size() ? children.get(index) : null;
            }

            @Override
            public int getLength() {
                return children.size();
            }
        };
    }

    public static XmlObject createXmlObject(String xml, XmlOptions options) throws XmlException {
        return XmlObject.Factory.parse(xml, options);
    }

    public static XmlObject createXmlObject(String xml) throws XmlException {
        return XmlObject.Factory.parse(xml);
    }

    /**
     * The "declare namespace" prologue at the start of an XPath expression, each declaration with its ';'.
     */
    public static String extractNamespaces(String xpath) {
        StringBuilder result = new StringBuilder();
        Matcher matcher = NAMESPACE_DECLARATION.matcher(xpath == null ? "" : xpath);
        while (matcher.lookingAt()) {
            result.append(matcher.group());
            matcher.region(matcher.end(), matcher.regionEnd());
        }
        return result.toString();
    }

    /**
     * The text of the first node that the XPath selects from the object, or null when it selects none.
     */
    public static String selectFirstNodeValue(XmlObject xmlObject, String xpath) {
        XmlObject[] nodes = xmlObject.selectPath(xpath);
        if (nodes.length == 0) {
            return null;
        }
        try (XmlCursor cursor = nodes[0].newCursor()) {
            return cursor.getTextValue();
        }
    }

    public static void serializePretty(XmlObject xml, java.io.Writer writer) throws java.io.IOException {
        writer.write(prettyPrintXml(xml));
    }

    public static String prettyPrintXml(XmlObject xml) {
        return xml.xmlText(new XmlOptions().setSavePrettyPrint().setSavePrettyPrintIndent(3));
    }

    /**
     * The text unchanged when it is no well-formed XML.
     */
    public static String prettyPrintXml(String xml) {
        try {
            return prettyPrintXml(XmlObject.Factory.parse(xml));
        } catch (XmlException e) {
            return xml;
        }
    }

    public static boolean seemsToBeXml(String text) {
        if (text == null || !text.trim().startsWith("<")) {
            return false;
        }
        try {
            XmlObject.Factory.parse(text);
            return true;
        } catch (XmlException e) {
            return false;
        }
    }

    /**
     * The text with the characters that XML reserves written as entities.
     */
    public static String entitize(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * The namespace-aware DOM of the text.
     */
    public static Document parseXml(String xml) throws IOException {
        try {
            return documentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static DocumentBuilder documentBuilder() throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * A new document whose element has this name, with the name's prefix if it has one.
     */
    public static Document createDocument(QName name) throws IOException {
        Document document = documentBuilder().newDocument();
        String prefix = name.getPrefix().isEmpty() ? "" : name.getPrefix() + ":";
        document.appendChild(document.createElementNS(name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI(),
                prefix + name.getLocalPart()));
        return document;
    }

    public static QName createQName(Node node) {
        return new QName(node.getNamespaceURI() == null ? "" : node.getNamespaceURI(), node.getLocalName());
    }

    /**
     * The node's text without an XML declaration, laid out with indentation when asked.
     */
    public static String serialize(Node node, boolean prettyPrint) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, prettyPrint ? "yes" : "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
