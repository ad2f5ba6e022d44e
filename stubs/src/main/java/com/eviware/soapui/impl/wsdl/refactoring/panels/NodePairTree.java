// Stand-in for the host platform's tree of one side of a WSDL refactoring pairing (the pairing is drawn by its renderer).
package com.eviware.soapui.impl.wsdl.refactoring.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestNodePairTree;

import javax.swing.tree.TreeModel;

public class NodePairTree<SRC, DEST> extends RestNodePairTree<SRC, DEST> {
    public NodePairTree(TreeModel model, boolean source, PairAdapter<SRC, DEST> pairAdapter) {
        super(model, source);
    }
}
