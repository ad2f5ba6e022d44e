/*
 * Renders tree nodes that hold a MetaModel as labels built from the model: the local name (or "*"
 * when there is no QName), an optional "@namespace" suffix, a preset value for new nodes, an
 * attribute or element icon, and a color for its mapping status. The source flag picks the checks:
 * a source tree flags discarded values and missing destinations, a destination tree flags missing
 * sources and shows values for new nodes. Nodes holding anything else keep the node's toString
 * text, the OK color and no icon.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.xml.namespace.QName;

public class MetaModelNodeRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
    private boolean source = false;
    private boolean showNamespaces = false;
    private ImageIcon elementIcon = ImageLoaderSingleton.INSTANCE.load("/element.png");
    private ImageIcon attributeIcon = ImageLoaderSingleton.INSTANCE.load("/attribute.png");

    public MetaModelNodeRenderer(boolean source) {
        this.source = source;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        JLabel component = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        String text = value.toString();

        Color color = RefactorColors.OK;
        ImageIcon icon = null;

        // The cast requires every tree node to be a DefaultMutableTreeNode; any other node type
        // throws ClassCastException here.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();

        if (userObject instanceof MetaModel) {
            MetaModel metaModel = (MetaModel) userObject;

            QName name = metaModel.getQName();
            if (name == null) {
                text = "*";
            } else {
                text = name.getLocalPart();
            }

            // The suffix needs both the flag and a QName, so a wildcard "*" node never gets it;
            // for local part "id" in namespace "urn:x" the text becomes "id@urn:x".
            if (showNamespaces && name != null && name.getNamespaceURI() != null) {
                text += "@" + name.getNamespaceURI();
            }

            // Only on the destination tree, and only for nodes with no mapped source, is the value
            // for new elements shown, e.g. a value of 0 turns "id" into id="0".
            if (!source && metaModel.getSource() == null && metaModel.getValueForNewElements() != null) {
                text += "=\"" + metaModel.getValueForNewElements() + "\"";
            }

            if (metaModel.isAttribute()) {
                icon = attributeIcon;
            } else if (metaModel.isElement()) {
                icon = elementIcon;
            }

            // The first matching branch wins, so on a source tree a discarded or unconnected node
            // never reaches the "(not in schema)" branch and gets no suffix even if it is a
            // non-standard any node.
            if (source && metaModel.isDiscardValues()) {
                color = RefactorColors.DISCARD_VALUES;
            } else if (source && !metaModel.isDestinationComplete()) {
                color = RefactorColors.NO_DESTINATION;
            } else if (metaModel.isAny() && !metaModel.isStandardNode()) {
                color = RefactorColors.DYNAMIC_METAMODEL;
                text += " (not in schema)";
            } else if (!source && !metaModel.isSourceComplete()) {
                color = RefactorColors.NO_SOURCE;
            }
        }

        // All three are set on every call because the superclass reuses one label for every cell;
        // a null icon also removes the default leaf or folder icon that super set.
        component.setText(text);
        component.setForeground(color);
        component.setIcon(icon);

        return component;
    }

    /**
     * The flag is read only while a cell is painted, so the tree must be repainted before the
     * change shows.
     */
    public void setShowNamespaces(boolean b) {
        showNamespaces = b;
    }


}
