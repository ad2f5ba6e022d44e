// Stand-in for the host platform's drag and drop of an old operation onto a new binding operation.
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.PairDragAndDropHandler;

import javax.wsdl.BindingOperation;

/**
 * Hands each drop check and each pairing of an old operation with a binding operation to the drop
 * handler, then tells the listener if one is set.
 */
public class OperationDragAndDropHandler extends PairDragAndDropHandler<WsdlOperation, BindingOperation> {
    private final OperationDropHandler dropHandler;
    private OperationListener listener;

    public OperationDragAndDropHandler(WsdlOperationDragAndDropable source, BindingOperationDragAndDropable destination,
                                       OperationDropHandler dropHandler, int action) {
        super(source, destination, action);
        this.dropHandler = dropHandler;
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean canDrop(WsdlOperation source, BindingOperation destination) {
        return dropHandler.canDrop(source, destination);
    }

    @Override
    protected void drop(WsdlOperation source, BindingOperation destination) {
        dropHandler.drop(source, destination);
    }

    @Override
    protected void dropped() {
        if (listener != null) {
            listener.update();
        }
    }
}
