// Stand-in for the host platform's navigator tree component.
package com.eviware.soapui.ui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class NavigatorTree extends JTree {
    public NavigatorTree(TreeModel model) {
        super(model);
    }
}
