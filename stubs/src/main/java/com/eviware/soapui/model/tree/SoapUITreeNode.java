// Stand-in for the host platform's node of a model-item tree.
package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;

public interface SoapUITreeNode {
    ModelItem getModelItem();
}
