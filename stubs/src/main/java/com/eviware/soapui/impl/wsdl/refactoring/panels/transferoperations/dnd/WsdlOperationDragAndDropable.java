// Stand-in for the host platform's old-operations side of the operation drag and drop.
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.TreeItemDragAndDropable;

import javax.swing.JTree;

public class WsdlOperationDragAndDropable extends TreeItemDragAndDropable<WsdlOperation> {
    public WsdlOperationDragAndDropable(JTree tree) {
        super(tree);
    }

    @Override
    protected WsdlOperation adapt(Object userObject) {
        return userObject instanceof WsdlOperation operation ? operation : null;
    }
}
