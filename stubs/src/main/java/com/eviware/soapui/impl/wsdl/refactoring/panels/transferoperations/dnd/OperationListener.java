// Stand-in for the host platform's listener told when a drag and drop changed the operation pairing.
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd;

public interface OperationListener {
    void update();
}
