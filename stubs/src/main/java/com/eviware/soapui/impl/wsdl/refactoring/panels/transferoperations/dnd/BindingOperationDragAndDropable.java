// Stand-in for the host platform's new-binding side of the operation drag and drop.
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd;

import com.eviware.soapui.impl.wsdl.refactoring.dnd.TreeItemDragAndDropable;

import javax.swing.JTree;
import javax.wsdl.BindingOperation;

public class BindingOperationDragAndDropable extends TreeItemDragAndDropable<BindingOperation> {
    public BindingOperationDragAndDropable(JTree tree) {
        super(tree);
    }

    @Override
    protected BindingOperation adapt(Object userObject) {
        return userObject instanceof BindingOperation operation ? operation : null;
    }
}
