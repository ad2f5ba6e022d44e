// Stand-in for the host platform's side of a drag and drop between the message mapping trees.
package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;

import javax.swing.JTree;

public class MetaModelDragAndDropable extends TreeItemDragAndDropable<MetaModel> {
    public MetaModelDragAndDropable(JTree tree) {
        super(tree);
    }

    @Override
    protected MetaModel adapt(Object userObject) {
        return userObject instanceof MetaModel metaModel ? metaModel : null;
    }
}
