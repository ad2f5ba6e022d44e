// Stand-in for the host platform's node of the XML outline tree: an element or attribute of a DOM document, with
// the schema type the document's type system gives it.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import com.eviware.soapui.support.xml.XmlObjectTreeModel.AttributeXmlTreeNode;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlTreeNode implements OutlineTreeNode {
    private final Node domNode;
    private final XmlTreeNode parent;
    private final XmlObjectTreeModel model;
    private List<XmlTreeNode> children;

    protected XmlTreeNode(Node domNode, XmlTreeNode parent, XmlObjectTreeModel model) {
        this.domNode = domNode;
        this.parent = parent;
        this.model = model;
    }

    public Node getDomNode() {
        return domNode;
    }

    @Override
    public String getNodeName() {
        String localName = domNode.getLocalName();
        return domNode instanceof Attr ? "@" + localName : localName == null ? domNode.getNodeName() : localName;
    }

    /**
     * The text of an attribute or of an element without child elements; null for other nodes.
     */
    @Override
    public String getNodeText() {
        if (domNode instanceof Attr) {
            return domNode.getNodeValue();
        }
        if (!(domNode instanceof Element) || getChildCount() > 0) {
            return null;
        }
        // Read from the text children, as the DOM of an XmlBeans document has no getTextContent.
        StringBuilder text = new StringBuilder();
        for (Node child = domNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }

    public void setNodeText(String text) {
        domNode.setTextContent(text);
    }

    /**
     * Attributes first, then child elements.
     */
    private List<XmlTreeNode> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
            NamedNodeMap attributes = domNode.getAttributes();
            for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                    children.add(new AttributeXmlTreeNode((Attr) attribute, this, model));
                }
            }
            for (Node child = domNode.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    children.add(new XmlTreeNode(child, this, model));
                }
            }
        }
        return children;
    }

    @Override
    public int getChildCount() {
        return domNode instanceof Attr ? 0 : getChildren().size();
    }

    @Override
    public XmlTreeNode getChild(int index) {
        return getChildren().get(index);
    }

    @Override
    public int getIndexOfChild(Object child) {
        return getChildren().indexOf(child);
    }

    @Override
    public XmlTreeNode getParent() {
        return parent;
    }

    /**
     * The type that the model's type system gives this node: a global element's type for the document element, the
     * element or attribute property's type of the parent's type below it; null when unknown.
     */
    public SchemaType getSchemaType() {
        if (parent == null || model.getTypeSystem() == null) {
            return null;
        }
        QName name = new QName(domNode.getNamespaceURI() == null ? "" : domNode.getNamespaceURI(), domNode.getLocalName());
        if (parent.getParent() == null) {
            var element = model.getTypeSystem().findElement(name);
            return element == null ? null : element.getType();
        }
        SchemaType parentType = parent.getSchemaType();
        if (parentType == null) {
            return null;
        }
        SchemaProperty property = domNode instanceof Attr ? parentType.getAttributeProperty(name)
                : parentType.getElementProperty(name);
        return property == null ? null : property.getType();
    }

    /**
     * The XmlBeans object of this node when the model was built from one; null otherwise.
     */
    public XmlObject getXmlObject() {
        if (parent == null) {
            return model.getXmlObject();
        }
        try (XmlCursor cursor = XmlBeans.nodeToCursor(domNode)) {
            return cursor.getObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Where the node starts in the message, when the model was built from an XmlBeans object loaded with line
     * numbers; null otherwise.
     */
    public XmlLineNumber getNodeLineNumber() {
        if (model.getXmlObject() == null) {
            return null;
        }
        try (XmlCursor cursor = XmlBeans.nodeToCursor(domNode)) {
            return (XmlLineNumber) cursor.getBookmark(XmlLineNumber.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The documentation of the node's schema type; null when it has none.
     */
    public String getDocumentation() {
        SchemaType schemaType = getSchemaType();
        return schemaType == null || schemaType.isBuiltinType() ? null : schemaType.getDocumentation();
    }

    @Override
    public String toString() {
        return getNodeName();
    }
}
