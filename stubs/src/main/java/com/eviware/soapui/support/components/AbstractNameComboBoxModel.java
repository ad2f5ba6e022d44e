// Stand-in for the host platform's base of the combo box models of names (steps, properties): keeps the selection.
package com.eviware.soapui.support.components;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

abstract class AbstractNameComboBoxModel extends AbstractListModel<String> implements ComboBoxModel<String> {
    private Object selectedItem;

    @Override
    public void setSelectedItem(Object item) {
        selectedItem = item;
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }
}
