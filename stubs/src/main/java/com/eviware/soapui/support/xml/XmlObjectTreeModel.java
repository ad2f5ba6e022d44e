// Stand-in for the host platform's model of an XmlBeans object as a tree: the nodes an XPath selects, and the type of
// the outline trees' attribute nodes.
package com.eviware.soapui.support.xml;

import java.util.Arrays;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class XmlObjectTreeModel {
    private final XmlObject xmlObject;

    public XmlObjectTreeModel(XmlObject xmlObject) {
        this.xmlObject = xmlObject;
    }

    /**
     * The nodes of the object that the XPath selects.
     */
    public XmlTreeNode[] selectTreeNodes(String xpath) {
        return Arrays.stream(xmlObject.selectPath(xpath)).map(selected -> new XmlTreeNode(selected.getDomNode()))
                .toArray(XmlTreeNode[]::new);
    }

    /**
     * An element or attribute of the object.
     */
    public static class XmlTreeNode {
        private final Node domNode;

        XmlTreeNode(Node domNode) {
            this.domNode = domNode;
        }

        public Node getDomNode() {
            return domNode;
        }

        /**
         * The node's name as written, with its prefix.
         */
        public String getNodeName() {
            return domNode.getNodeName();
        }
    }

    /**
     * The node of an attribute in an outline tree: a leaf whose text is the attribute's value.
     */
    public static class AttributeXmlTreeNode
            extends com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode {
        public AttributeXmlTreeNode(Attr attribute, com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode parent,
                                    com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel model) {
            super(attribute, parent, model);
        }
    }
}
