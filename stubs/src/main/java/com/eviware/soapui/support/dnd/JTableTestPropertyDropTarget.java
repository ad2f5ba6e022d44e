// Stand-in for the host platform's drop target of a table: a test property dropped on a cell becomes its property
// expansion in that cell.
package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode.PropertyModelItem;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTable;

public class JTableTestPropertyDropTarget extends DropTargetAdapter {
    private final ModelItem modelItem;
    private final JTable table;

    public JTableTestPropertyDropTarget(ModelItem modelItem, JTable table) {
        this.modelItem = modelItem;
        this.table = table;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        Point point = event.getLocation();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        try {
            Transferable transferable = event.getTransferable();
            Object data = transferable.isDataFlavorSupported(AbstractSoapUIDropTarget.MODEL_ITEM_FLAVOR)
                    ? transferable.getTransferData(AbstractSoapUIDropTarget.MODEL_ITEM_FLAVOR) : null;
            if (data instanceof PropertyModelItem item && row != -1 && column != -1 && table.isCellEditable(row, column)) {
                event.acceptDrop(event.getDropAction());
                table.setValueAt(new PropertyExpansionImpl(item.getProperty(), item.getXPath()).toString(), row, column);
                event.dropComplete(true);
                return;
            }
        } catch (Exception e) {
            // not a property: refused below
        }
        event.rejectDrop();
    }
}
