// Stand-in for the host platform's node of the JSON outline tree.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.List;

public interface JsonTreeNode extends OutlineTreeNode {
    /**
     * The bracket path of the node from the document root, e.g. $['items'][0]['name'].
     */
    String getJsonPath();

    List<JsonTreeNode> getChildren();

    @Override
    JsonTreeNode getParent();

    @Override
    JsonTreeNode getChild(int index);

    /**
     * Column 0 the name, column 1 the JSON value, column 2 the value's type.
     */
    Object getValue(int column);
}
