// Stand-in for the host platform's drag-and-drop side of a list of model items: which item lies at a row, how it
// is drawn while dragged, and the move a drop makes among the children of the list's parent item.
package com.eviware.soapui.support.dnd;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestStep;

import java.awt.Component;

import javax.swing.JList;

public abstract class JListDragAndDropable<T extends JList> {
    private final T list;
    private final ModelItem parent;

    protected JListDragAndDropable(T list, ModelItem parent) {
        this.list = list;
        this.parent = parent;
    }

    public T getList() {
        return list;
    }

    public abstract ModelItem getModelItemAtRow(int row);

    public abstract int getModelItemRow(ModelItem modelItem);

    public abstract Component getRenderer(ModelItem modelItem);

    /**
     * The hint shown at the list while an item is dragged over it; null shows none.
     */
    public void setDragInfo(String dragInfo) {
        list.setToolTipText(dragInfo);
    }

    /**
     * A drop moves a step of the list's test case to the row it was dropped on.
     */
    public boolean canDrop(ModelItem modelItem, int row) {
        return row >= 0 && modelItem instanceof TestStep && modelItem.getParent() == parent;
    }

    public void drop(ModelItem modelItem, int row) {
        int fromRow = getModelItemRow(modelItem);
        if (fromRow >= 0 && row != fromRow && parent instanceof WsdlTestCase testCase) {
            testCase.moveTestStep(fromRow, row - fromRow);
        }
    }
}
