// Stand-in for the host platform's XML helpers of the outline views.
package com.eviware.soapui.impl.support.xml;

import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProXmlUtils {
    /**
     * Whether the node carries a value: an attribute, or an element without child elements.
     */
    public static boolean isLeaf(XmlTreeNode treeNode) {
        Node node = treeNode.getDomNode();
        if (node instanceof Attr) {
            return true;
        }
        if (!(node instanceof Element)) {
            return false;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return false;
            }
        }
        return true;
    }
}
