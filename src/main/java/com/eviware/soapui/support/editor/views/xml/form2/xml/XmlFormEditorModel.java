/*
 * Turns the message XML into a DOM and a form model built over one of its elements. Each setXml
 * call parses the text and picks the element to edit: the document element, or, inside a SOAP
 * envelope, the first child element of the first Body. It then looks that element's name up in the
 * document's type system to find its schema type, replaces the root particle and notifies
 * listeners. getXml writes the same DOM back out, so edits made through the particles' DOM nodes
 * appear in it. The static helpers list a type's enumeration values and check a value against a
 * simple type.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The form model of an XML message: the element it edits (the document element, or the first element of a SOAP
 * body) gets its particles from the global element that the document's schema types declare for it.
 */
public class XmlFormEditorModel extends ModelItemFormEditorModel {
    private final XmlDocument document;
    private Document dom;
    private FormEditorParticle rootParticle;

    public XmlFormEditorModel(ModelItem modelItem, XmlDocument document) {
        super(modelItem);
        this.document = document;
        // The root particle is built during construction, so getRootParticle has a value before
        // any real XML is set; if parsing null fails, that first root is the placeholder named
        // message.
        setXml(null);
    }

    @Override
    public FormEditorParticle getRootParticle() {
        return rootParticle;
    }

    @Override
    public void setXml(String xml) {
        try {
            dom = XmlUtils.parseXml(xml);
        } catch (Exception e) {
            dom = null;
        }
        Element element = dom == null ? null : dom.getDocumentElement();
        SoapVersion soapVersion = element == null ? null : SoapVersion.forXml(element.getNamespaceURI());
        // A non-null SOAP version means the document element is an envelope, so its payload is
        // edited in place of the envelope itself.
        if (soapVersion != null) {
            List<Element> body = XmlEditorParticleFactory.childElements(element, soapVersion.getBodyQName());
            // An envelope with no Body element, or with a Body that has no child element, leaves
            // element null, so the form shows the placeholder root.
            List<Element> content = body.isEmpty() ? List.of() : XmlEditorParticleFactory.childElements(body.get(0), null);
            element = content.isEmpty() ? null : content.get(0);
        }
        QName name = element == null ? new QName("message") : qnameOf(element);
        // The schema type is looked up only when there is an element, a document and a type
        // system; if any of them is missing, or no global element has that name, the particle gets
        // a null type.
        SchemaGlobalElement globalElement = element == null || document == null || document.getTypeSystem() == null ? null
                : document.getTypeSystem().findElement(name);
        rootParticle = new RootXmlFormEditorParticle(this, name, globalElement == null ? null : globalElement.getType(), element);
        // Listeners are notified only after rootParticle has been replaced, so they read the new
        // root.
        fireModelChanged();
    }

    @Override
    public String getXml() {
        try {
            return dom == null ? null : XmlUtils.serialize(dom, false);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    static QName qnameOf(Node node) {
        return XmlUtils.createQName(node);
    }

    static String[] enumerationValues(SchemaType type) {
        // A null type, or a type with no enumeration, gives an empty array and never null; an
        // enumeration of "a" and "b" gives {"a", "b"}.
        XmlAnySimpleType[] values = type == null ? null : type.getEnumerationValues();
        List<String> options = new ArrayList<>();
        for (int i = 0; values != null && i < values.length; i++) {
            options.add(values[i].getStringValue());
        }
        return options.toArray(new String[0]);
    }

    /**
     * Why the schema type does not accept the value (a required value must not be empty); null when it does.
     */
    static String validateValue(SchemaType type, String value, boolean required) {
        // Emptiness is checked before the type: "" gives "A value is required" when required is
        // true, and null when it is false.
        if (value == null || value.isEmpty()) {
            return required ? "A value is required" : null;
        }
        // Values of complex types, or with no type at all, are not checked here.
        if (type == null || !type.isSimpleType()) {
            return null;
        }
        try {
            XmlAnySimpleType simpleValue = (XmlAnySimpleType) type.getTypeSystem().newInstance(type, null);
            simpleValue.setStringValue(value);
            List<XmlError> errors = new ArrayList<>();
            if (!simpleValue.validate(new XmlOptions().setErrorListener(errors))) {
                // Only the first collected error is reported; if validation fails with no error
                // recorded, a generic message naming the value is returned.
                return errors.isEmpty() ? "Invalid value [" + value + "]" : errors.get(0).getMessage();
            }
            return null;
        } catch (RuntimeException e) {
            // A RuntimeException thrown while creating or setting the value is reported together
            // with the value.
            return "Invalid value [" + value + "]: " + e.getMessage();
        }
    }
}
