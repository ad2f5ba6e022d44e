// Stand-in for the host platform's message of one request in the WSDL refactoring: its old content, the content that
// the message mapping makes of it (or that the user wrote by hand), and what is wrong with either.
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.xml.XmlUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class RefactorMessageData {
    private static final Logger log = LogManager.getLogger(RefactorMessageData.class);
    private static final String NOT_VALID = "The new message does not match the new schema";
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final WsdlRequest request;
    private final RefactorMessagesData messagesData;
    private final String oldContent;
    private String content;
    private String error;
    private List<ValidationError> xmlErrors = new ArrayList<>();
    private boolean changedManually;

    public RefactorMessageData(WsdlRequest request, RefactorMessagesData messagesData) {
        this.request = request;
        this.messagesData = messagesData;
        this.oldContent = request.getRequestContent();
    }

    public WsdlRequest getRequest() {
        return request;
    }

    public RefactorMessagesData getMessagesData() {
        return messagesData;
    }

    public String getOldContent() {
        return oldContent;
    }

    /**
     * The new message; null when the old one could not be transformed.
     */
    public String getContent() {
        return content;
    }

    /**
     * The message written by hand: the mapping no longer changes it, and it is checked against the new definition.
     */
    public void setContent(String content) {
        changedManually = true;
        updateContent(content);
    }

    public boolean isChangedManually() {
        return changedManually;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        String old = this.error;
        this.error = error;
        propertyChangeSupport.firePropertyChange("error", old, error);
    }

    /**
     * The places where the old message is not well-formed.
     */
    public List<ValidationError> getXmlErrors() {
        return xmlErrors;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Makes the new message from the old one by the current mapping: the SOAP envelope and header stay, the body
     * takes what the new meta model makes of the old element. A message edited by hand is left as it is.
     */
    public void transform() {
        if (changedManually) {
            return;
        }
        xmlErrors = new ArrayList<>();
        Document document;
        try {
            document = parse(oldContent);
        } catch (SAXParseException e) {
            xmlErrors.add(new LineError(e.getMessage(), e.getLineNumber()));
            content = null;
            setError("The old message is not well-formed XML");
            propertyChangeSupport.firePropertyChange("content", null, null);
            return;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Element body = findBody(document);
        QName oldName = messagesData.getSourceMetaModel().getQName();
        if (body == null || bodyElements(body, oldName).isEmpty()) {
            content = null;
            setError("The old message has no " + oldName.getLocalPart() + " element in a SOAP Body");
            propertyChangeSupport.firePropertyChange("content", null, null);
            return;
        }
        Element oldBody = (Element) body.cloneNode(true);
        while (body.getFirstChild() != null) {
            body.removeChild(body.getFirstChild());
        }
        messagesData.getDestinationMetaModel().appendTo(body, oldBody, null);
        String text = serialize(document);
        updateContent(messagesData.getRefactoringData().isPrettyPrint() ? XmlUtils.prettyPrintXml(text) : text);
    }

    private void updateContent(String content) {
        String old = this.content;
        this.content = content;
        setError(validate(content));
        propertyChangeSupport.firePropertyChange("content", old, content);
    }

    /**
     * Null when the body's element is valid by the new definition, else what is wrong with the message, short enough
     * for the panel's status line (what the schema finds wrong is logged).
     */
    private String validate(String content) {
        try {
            Element body = findBody(parse(content));
            Element element = body == null ? null : bodyElements(body, null).stream().findFirst().orElse(null);
            if (element == null) {
                return "The new message has no element in a SOAP Body";
            }
            XmlObject xml = messagesData.getRefactoringData().getNewDefinition().getSchemaTypeLoader().parse(element, null, null);
            List<XmlError> errors = new ArrayList<>();
            if (!xml.validate(new XmlOptions().setErrorListener(errors))) {
                log.info(request.getName() + ": " + errors.get(0).getMessage());
                return NOT_VALID;
            }
            return null;
        } catch (SAXParseException e) {
            return "The new message is not well-formed XML (line " + e.getLineNumber() + ")";
        } catch (XmlException e) {
            log.info(request.getName() + ": " + e.getMessage());
            return NOT_VALID;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The elements of that name (any name for null) in the SOAP Body of a message; none when the message is not
     * well-formed or has no Body.
     */
    static List<Element> bodyElements(String content, QName name) {
        try {
            Element body = findBody(parse(content));
            return body == null ? List.of() : bodyElements(body, name);
        } catch (Exception e) {
            return List.of();
        }
    }

    private static List<Element> bodyElements(Element body, QName name) {
        List<Element> elements = new ArrayList<>();
        for (Node node = body.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element element && (name == null || (name.getLocalPart().equals(element.getLocalName())
                    && name.getNamespaceURI().equals(element.getNamespaceURI() == null ? "" : element.getNamespaceURI())))) {
                elements.add(element);
            }
        }
        return elements;
    }

    private static Element findBody(Document document) {
        Element envelope = document.getDocumentElement();
        for (Node node = envelope.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element element && "Body".equals(element.getLocalName())) {
                return element;
            }
        }
        return null;
    }

    private static Document parse(String content) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        var builder = factory.newDocumentBuilder();
        builder.setErrorHandler(null);
        return builder.parse(new InputSource(new StringReader(content == null ? "" : content)));
    }

    private static String serialize(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return messagesData.getOperation().getName() + " / " + request.getName();
    }

    /**
     * A place in the old message that is not well-formed.
     */
    private record LineError(String message, int lineNumber) implements ValidationError {
        @Override
        public int getLineNumber() {
            return lineNumber;
        }

        @Override
        public String toString() {
            return "line " + lineNumber + ": " + message;
        }
    }
}
