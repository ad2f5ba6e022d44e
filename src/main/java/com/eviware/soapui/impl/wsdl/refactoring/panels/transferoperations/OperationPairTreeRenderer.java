/*
 * Draws each node of an operation-pairing tree as a label whose text, icon and foreground colour
 * come from the node's user object and from the shared OperationPairs. The root, which holds the
 * OperationPairs itself, is labelled "Operations" and coloured to flag any unpaired operation on
 * its side of the view. Binding-operation and WsdlOperation leaves show their own name and icon,
 * and are coloured when they have no counterpart. The source flag decides which side the root
 * checks.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.wsdl.BindingOperation;

public class OperationPairTreeRenderer extends DefaultTreeCellRenderer {
    /**
     * Both icons are static, so they load once when the class initialises and every renderer
     * instance shares them.
     */
    private static ImageIcon OPERATION_ICON = SVGCollectionManager.getOrCreateImage("/soap_operation.svg", SVGIconState.DEFAULT);
    private static ImageIcon ONE_WAY_OPERATION_ICON = ImageLoaderSingleton.INSTANCE.load("/one_way_operation.png");

    private OperationPairs operationPairs;
    /**
     * True for the tree of existing operations. It changes only how the root node is coloured;
     * leaves are judged by their own type.
     */
    private boolean source;

    public OperationPairTreeRenderer(OperationPairs operationPairs, boolean source) {
        this.operationPairs = operationPairs;
        this.source = source;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Reusing the default renderer's label keeps its selection and focus painting. Text, icon
        // and colour are then overwritten below.
        JLabel component = (JLabel) super.getTreeCellRendererComponent(tree, node, selected, expanded, leaf, row, hasFocus);

        // The cast assumes every node is a DefaultMutableTreeNode, which is how the panels build
        // both trees.
        Object value = ((DefaultMutableTreeNode) node).getUserObject();

        Color color = RefactorColors.OK;
        String text = value.toString();
        // A user object of any other type keeps its toString text and the OK colour. The null icon
        // replaces the default folder and leaf icons.
        Icon icon = null;

        if (value instanceof OperationPairs) {
            OperationPairs pairs = (OperationPairs) value;
            text = "Operations";
            // The loop does not stop at the first hit: the root turns NO_DESTINATION once any
            // source lacks a destination. With three source operations and one unpaired, the root
            // is flagged.
            if (source) {
                for (WsdlOperation src : pairs.getSourceOperations()) {
                    if (pairs.getDestination(src) == null) {
                        color = RefactorColors.NO_DESTINATION;
                    }
                }
            } else {
                for (BindingOperation dest : pairs.getDestinationOperations()) {
                    if (pairs.getSource(dest) == null) {
                        color = RefactorColors.NO_SOURCE;
                    }
                }
            }
        } else if (value instanceof BindingOperation) {
            BindingOperation operation = (BindingOperation) value;
            text = operation.getName();
            // A binding operation without an output is drawn with the one-way icon.
            if (operation.getBindingOutput() == null) {
                icon = ONE_WAY_OPERATION_ICON;
            } else {
                icon = OPERATION_ICON;
            }
            // The lookup goes through the renderer's own OperationPairs field rather than the
            // root's user object.
            if (operationPairs.getSource(operation) == null) {
                color = RefactorColors.NO_SOURCE;
            }
        } else if (value instanceof WsdlOperation) {
            WsdlOperation wsdlOperation = (WsdlOperation) value;
            text = wsdlOperation.getName();
            icon = wsdlOperation.getIcon();
            if (operationPairs.getDestination(wsdlOperation) == null) {
                color = RefactorColors.NO_DESTINATION;
            }
        }

        component.setText(text);
        component.setIcon(icon);
        component.setForeground(color);

        return component;
    }
}
