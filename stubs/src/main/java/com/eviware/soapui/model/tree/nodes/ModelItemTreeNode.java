// Stand-in for the host platform's navigator node of a model item; two nodes of one item are equal.
package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;

public class ModelItemTreeNode implements SoapUITreeNode {
    private final ModelItem modelItem;

    public ModelItemTreeNode(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    /**
     * The node for the item: a TestCaseTreeNode for a test case.
     */
    public static ModelItemTreeNode of(ModelItem modelItem) {
        return modelItem instanceof WsdlTestCase testCase ? new TestCaseTreeNode(testCase) : new ModelItemTreeNode(modelItem);
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelItemTreeNode node && node.modelItem == modelItem;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(modelItem);
    }

    @Override
    public String toString() {
        return modelItem.getName();
    }
}
