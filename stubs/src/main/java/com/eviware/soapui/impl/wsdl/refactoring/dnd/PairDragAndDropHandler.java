// Stand-in for the host platform's drag and drop between the two trees of a refactoring pairing: an item dragged
// from the old tree and dropped on an item of the new tree is paired with it.
package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.tree.TreePath;

public abstract class PairDragAndDropHandler<SRC, DEST> extends DropTargetAdapter implements DragGestureListener {
    private final TreeItemDragAndDropable<SRC> source;
    private final TreeItemDragAndDropable<DEST> destination;
    private final int action;
    private TreePath draggedPath;
    private SRC dragged;

    protected PairDragAndDropHandler(TreeItemDragAndDropable<SRC> source, TreeItemDragAndDropable<DEST> destination,
                                     int action) {
        this.source = source;
        this.destination = destination;
        this.action = action;
        new DropTarget(destination.getTree(), action, this, true);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        draggedPath = source.getPathAt(event.getDragOrigin());
        dragged = source.getItemAt(event.getDragOrigin());
        if (dragged != null) {
            event.startDrag(DragSource.DefaultMoveDrop, new StringSelection(String.valueOf(dragged)));
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        DEST target = destination.getItemAt(event.getLocation());
        if (dragged != null && target != null && canDrop(dragged, target)) {
            event.acceptDrag(action);
        } else {
            event.rejectDrag();
        }
    }

    /**
     * Pairs the dragged item with the one it is dropped on, selects both and tells the listener.
     */
    @Override
    public void drop(DropTargetDropEvent event) {
        DEST target = destination.getItemAt(event.getLocation());
        if (dragged == null || target == null || !canDrop(dragged, target)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(action);
        drop(dragged, target);
        source.getTree().setSelectionPath(draggedPath);
        destination.getTree().setSelectionPath(destination.getPathAt(event.getLocation()));
        event.dropComplete(true);
        dragged = null;
        dropped();
    }

    protected abstract boolean canDrop(SRC source, DEST destination);

    protected abstract void drop(SRC source, DEST destination);

    protected abstract void dropped();
}
