// Stand-in for the host platform's base of XML tree models; here the type of its attribute nodes.
package com.eviware.soapui.support.xml;

import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;

import org.w3c.dom.Attr;

public abstract class XmlObjectTreeModel extends AbstractOutlineTreeModel<XmlTreeNode> {
    /**
     * The node of an attribute: a leaf whose text is the attribute's value.
     */
    public static class AttributeXmlTreeNode extends XmlTreeNode {
        public AttributeXmlTreeNode(Attr attribute, XmlTreeNode parent,
                                    com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel model) {
            super(attribute, parent, model);
        }
    }
}
