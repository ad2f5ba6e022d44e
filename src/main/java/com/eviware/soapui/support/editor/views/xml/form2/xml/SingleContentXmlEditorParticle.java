/*
 * Edits one text value, either an element's text or an attribute's value, and creates or removes
 * its DOM node on demand. getValue reads the node's text and gives null when the node is absent.
 * setValue writes through getDomNode(true), or removes an optional node when given null, and then
 * fires a change. Validation passes the value and the required flag to the model's type check.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A field: the text of an element without children, or an attribute's value.
 */
public class SingleContentXmlEditorParticle extends AbstractXmlFormEditorParticle implements SingleContentEditorParticle {
    private final boolean attribute;
    /**
     * Null while the message has no such element or attribute.
     */
    private Node node;

    public SingleContentXmlEditorParticle(XmlFormEditorModel model, XmlFormEditorParticle parent, QName qname,
                                          SchemaType schemaType, int minOccurs, boolean attribute, Node node) {
        // maxOccurs is fixed at 1, since a field holds one value.
        super(model, parent, qname, schemaType, minOccurs, 1);
        this.attribute = attribute;
        this.node = node;
    }

    @Override
    public Type getType() {
        return Type.SINGLE_CONTENT;
    }

    @Override
    public boolean isAttribute() {
        return attribute;
    }

    @Override
    public String getTypeName() {
        // Overrides the base, so a field never shows a type name.
        return "";
    }

    @Override
    public String[] getOptions() {
        return XmlFormEditorModel.enumerationValues(getSchemaType());
    }

    @Override
    public String getValue() {
        return node == null ? null : node.getTextContent();
    }

    /**
     * Writes the value into the message, creating the element or attribute; null takes an optional one out.
     */
    @Override
    public void setValue(String value) {
        // A required field set to null keeps its node and gets empty text; an optional one loses
        // its element or attribute.
        if (value == null && !isRequired()) {
            removeDomNode();
        } else {
            getDomNode(true).setTextContent(value == null ? "" : value);
        }
        getXmlModel().fireParticleChanged(this);
    }

    @Override
    public Node getDomNode(boolean create) {
        if (node == null && create) {
            if (attribute) {
                // An attribute needs its owner element, so the parent's element is created first
                // when it is missing.
                Element element = (Element) getParent().getDomNode(true);
                QName name = getQName();
                // Set to an empty value and then read back as a node, because setAttributeNS
                // returns nothing.
                element.setAttributeNS(name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI(), name.getLocalPart(), "");
                node = element.getAttributeNodeNS(name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI(), name.getLocalPart());
            } else {
                // Elements are created through the parent so that they land in schema order.
                node = getParent().createChildNode(this);
            }
        }
        return node;
    }

    @Override
    public void removeDomNode() {
        // In the DOM an attribute has no parent node, so it is removed from its owner element; the
        // base removal would leave it in place.
        if (node instanceof Attr attr) {
            attr.getOwnerElement().removeAttributeNode(attr);
        } else {
            super.removeDomNode();
        }
        // Cleared in both cases, so the next write creates a new node.
        node = null;
    }

    @Override
    public boolean validate(List<ParticleValidationError> errorList) {
        // A missing node gives a null value, so a required field with no node is checked with
        // null.
        String message = XmlFormEditorModel.validateValue(getSchemaType(), getValue(), isRequired());
        if (message != null) {
            errorList.add(new ParticleValidationError(this, message));
        }
        return message == null;
    }
}
