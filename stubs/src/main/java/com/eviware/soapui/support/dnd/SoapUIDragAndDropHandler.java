// Stand-in for the host platform's drag-and-drop handler of a model item list: it starts the drag of the item
// under the pointer and drops it on the row under the pointer.
package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

public class SoapUIDragAndDropHandler implements DragGestureListener {
    private final JListDragAndDropable<?> dragAndDropable;

    /**
     * This stub ignores dropActions and creates no drag gesture recognizer, so
     * dragGestureRecognized runs only once a caller registers this handler with a drag source; the
     * host platform's handler registers itself with the default drag source for those actions.
     */
    public SoapUIDragAndDropHandler(JListDragAndDropable<?> dragAndDropable, int dropActions) {
        this.dragAndDropable = dragAndDropable;
        AbstractSoapUIDropTarget.addDropTarget(dragAndDropable.getList(), new AbstractSoapUIDropTarget() {
            @Override
            protected boolean handleDrop(Object target, Point point) {
                int row = dragAndDropable.getList().locationToIndex(point);
                if (!(target instanceof ModelItem modelItem) || !dragAndDropable.canDrop(modelItem, row)) {
                    return false;
                }
                dragAndDropable.drop(modelItem, row);
                return true;
            }

            @Override
            public boolean isAcceptable(Object target, Point point) {
                int row = dragAndDropable.getList().locationToIndex(point);
                boolean acceptable = target instanceof ModelItem modelItem && dragAndDropable.canDrop(modelItem, row);
                dragAndDropable.setDragInfo(acceptable ? "Move here" : null);
                return acceptable;
            }
        });
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        int row = dragAndDropable.getList().locationToIndex(event.getDragOrigin());
        if (row < 0) {
            return;
        }
        ModelItem modelItem = dragAndDropable.getModelItemAtRow(row);
        event.startDrag(null, new ModelItemTransferable(modelItem));
    }

    private record ModelItemTransferable(ModelItem modelItem) implements Transferable {
        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{AbstractSoapUIDropTarget.MODEL_ITEM_FLAVOR};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return AbstractSoapUIDropTarget.MODEL_ITEM_FLAVOR.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return modelItem;
        }
    }
}
