// Stand-in for the host platform's tree of one side (old or new) of the REST refactoring pairing.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class RestNodePairTree<SRC, DEST> extends JTree {
    public RestNodePairTree<DEST, SRC> theOtherTree;
    private final boolean source;

    public RestNodePairTree(TreeModel model, boolean source) {
        super(model);
        this.source = source;
    }

    public boolean isSource() {
        return source;
    }
}
