// Stand-in for the host platform's drop target that inserts a dragged property as an expansion into its target.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode.PropertyModelItem;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

public class PropertyExpansionDropTarget extends DropTargetAdapter {
    private final PropertyExpansionTarget target;

    public PropertyExpansionDropTarget(PropertyExpansionTarget target) {
        this.target = target;
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        try {
            Transferable transferable = event.getTransferable();
            Object data = transferable.getTransferData(transferable.getTransferDataFlavors()[0]);
            if (data instanceof PropertyModelItem item) {
                event.acceptDrop(event.getDropAction());
                target.insertPropertyExpansion(new PropertyExpansionImpl(item.getProperty(), item.getXPath()),
                        event.getLocation());
                event.dropComplete(true);
                return;
            }
        } catch (Exception e) {
            // not a property: refused below
        }
        event.rejectDrop();
    }
}
