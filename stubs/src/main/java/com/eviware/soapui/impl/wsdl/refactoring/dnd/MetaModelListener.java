// Stand-in for the host platform's listener told when a drag and drop changed the message mapping.
package com.eviware.soapui.impl.wsdl.refactoring.dnd;

public interface MetaModelListener {
    void update();
}
