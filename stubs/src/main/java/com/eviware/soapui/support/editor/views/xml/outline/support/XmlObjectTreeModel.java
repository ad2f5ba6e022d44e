// Stand-in for the host platform's tree-table model of an XML message: column 0 the element tree, column 1 the
// values of leaves.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlObjectTreeModel extends AbstractOutlineTreeModel<XmlTreeNode> {
    private SchemaTypeSystem typeSystem;
    private Document document;
    private XmlTreeNode rootNode;
    private XmlObject xmlObject;

    public XmlObjectTreeModel(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
        setDocument(null);
    }

    /**
     * A model over the XmlBeans document, whose nodes know their XmlBeans objects and line numbers.
     */
    public XmlObjectTreeModel(SchemaTypeSystem typeSystem, XmlObject xmlObject) {
        this.typeSystem = typeSystem;
        this.xmlObject = xmlObject;
        setDocument((Document) xmlObject.getDomNode());
    }

    public XmlObject getXmlObject() {
        return xmlObject;
    }

    /**
     * The node of this XmlBeans object; null when the tree holds none.
     */
    public XmlTreeNode getXmlTreeNode(XmlObject object) {
        return object == null || rootNode == null ? null : find(rootNode, object.getDomNode());
    }

    private static XmlTreeNode find(XmlTreeNode node, Node domNode) {
        if (node.getDomNode() == domNode) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            XmlTreeNode found = find(node.getChild(i), domNode);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public SchemaTypeSystem getTypeSystem() {
        return typeSystem;
    }

    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
        fireNewRoot();
    }

    /**
     * Parses the text as the model's document; false, with an empty tree, when it is no well-formed XML.
     */
    public boolean setXml(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlObject = null;
            setDocument(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
            return true;
        } catch (Exception e) {
            setDocument(null);
            return false;
        }
    }

    private void setDocument(Document document) {
        this.document = document;
        rootNode = document == null ? null : new XmlTreeNode(document, null, this);
        fireNewRoot();
    }

    public String getXml() {
        if (document == null) {
            return null;
        }
        try {
            var transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public XmlTreeNode getRootNode() {
        return rootNode;
    }

    @Override
    protected Class<XmlTreeNode> getNodeClass() {
        return XmlTreeNode.class;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "XML Node" : "Value";
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
        if (column == 1) {
            ((XmlTreeNode) node).setNodeText(value == null ? "" : value.toString());
            fireNodeChanged((XmlTreeNode) node);
        }
    }
}
