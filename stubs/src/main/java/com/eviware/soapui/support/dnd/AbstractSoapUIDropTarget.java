// Stand-in for the host platform's drop target for model items dragged within the program (from the navigator or
// a list); the subclass decides what it accepts and what a drop does.
package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public abstract class AbstractSoapUIDropTarget {
    /**
     * A model item handed on within this program.
     */
    public static final DataFlavor MODEL_ITEM_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ModelItem.class.getName(), "Model item");

    protected abstract boolean handleDrop(Object target, Point point);

    public abstract boolean isAcceptable(Object target, Point point);

    public static void addDropTarget(Component component, AbstractSoapUIDropTarget target) {
        new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            @Override
            public void dragOver(DropTargetDragEvent event) {
                Object item = dragged(event.getTransferable());
                if (item != null && target.isAcceptable(item, event.getLocation())) {
                    event.acceptDrag(DnDConstants.ACTION_COPY);
                } else {
                    event.rejectDrag();
                }
            }

            @Override
            public void drop(DropTargetDropEvent event) {
                Object item = dragged(event.getTransferable());
                if (item != null && target.isAcceptable(item, event.getLocation())) {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    event.dropComplete(target.handleDrop(item, event.getLocation()));
                } else {
                    event.rejectDrop();
                }
            }
        }, true);
    }

    private static Object dragged(java.awt.datatransfer.Transferable transferable) {
        try {
            return transferable.isDataFlavorSupported(MODEL_ITEM_FLAVOR) ? transferable.getTransferData(MODEL_ITEM_FLAVOR) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
