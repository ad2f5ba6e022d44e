// Stand-in for the host platform's drag source of a message value: a component with a getTestProperty() method
// hands that property (with the value's XPath) to a drop target, which inserts it as a property expansion.
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.model.tree.nodes.PropertyTreeNode.PropertyModelItem;
import com.eviware.soapui.support.dnd.AbstractSoapUIDropTarget;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TestPropertyTransferHandler extends TransferHandler {
    public static void enable(JComponent component) {
        component.setTransferHandler(new TestPropertyTransferHandler());
    }

    @Override
    public int getSourceActions(JComponent component) {
        return COPY_OR_MOVE | LINK;
    }

    @Override
    protected Transferable createTransferable(JComponent component) {
        Object property;
        try {
            property = component.getClass().getMethod("getTestProperty").invoke(component);
        } catch (ReflectiveOperationException e) {
            property = null;
        }
        if (!(property instanceof PropertyModelItem item)) {
            return null;
        }
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{AbstractSoapUIDropTarget.MODEL_ITEM_FLAVOR, DataFlavor.stringFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(AbstractSoapUIDropTarget.MODEL_ITEM_FLAVOR) || flavor.equals(DataFlavor.stringFlavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return flavor.equals(DataFlavor.stringFlavor) ? item.getProperty().getValue() : item;
            }
        };
    }
}
