// Stand-in for the host platform's drop of an old operation onto a new binding operation: it connects the two.
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.OperationPairs;

import javax.wsdl.BindingOperation;

public class OperationDropHandler {
    private final OperationPairs operationPairs;

    public OperationDropHandler(OperationPairs operationPairs) {
        this.operationPairs = operationPairs;
    }

    /**
     * Already connected operations are not connected again.
     */
    public boolean canDrop(WsdlOperation source, BindingOperation destination) {
        return operationPairs.getDestination(source) != destination;
    }

    public void drop(WsdlOperation source, BindingOperation destination) {
        operationPairs.connect(source, destination);
    }
}
