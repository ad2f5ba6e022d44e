// Stand-in for the host platform's node of a project file's XML in a merge comparison: the element, shown by the
// name of the item it holds (its "name" attribute) or else its own name.
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class ConfigTreeNode {
    private final XmlObject xmlObject;
    private final ConfigTreeNode parent;

    public ConfigTreeNode(XmlObject xmlObject, ConfigTreeNode parent) {
        this.xmlObject = xmlObject;
        this.parent = parent;
    }

    public XmlObject getXmlObject() {
        return xmlObject;
    }

    public ConfigTreeNode getParent() {
        return parent;
    }

    /**
     * The schema type of the element, such as "Property" for a project property.
     */
    public String getJavaPropertyName() {
        if (xmlObject.schemaType().getName() != null) {
            return xmlObject.schemaType().getName().getLocalPart();
        }
        return elementName();
    }

    private String elementName() {
        try (XmlCursor cursor = xmlObject.newCursor()) {
            return cursor.getName() == null ? "" : cursor.getName().getLocalPart();
        }
    }

    public boolean hasChildElements() {
        try (XmlCursor cursor = xmlObject.newCursor()) {
            return cursor.toFirstChild();
        }
    }

    /**
     * The text of an element without child elements; null for one that holds others.
     */
    public String getValue() {
        if (hasChildElements()) {
            return null;
        }
        try (XmlCursor cursor = xmlObject.newCursor()) {
            return cursor.getTextValue();
        }
    }

    @Override
    public String toString() {
        try (XmlCursor cursor = xmlObject.newCursor()) {
            String name = cursor.getAttributeText(new javax.xml.namespace.QName("name"));
            return name != null ? name : elementName();
        }
    }
}
