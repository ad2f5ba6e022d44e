// Stand-in for the host platform's expansion target of a combo box: the expansion becomes its selected item.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.awt.Point;

import javax.swing.JComboBox;

public class JComboBoxPropertyExpansionTarget implements PropertyExpansionTarget {
    private final JComboBox comboBox;
    private final ModelItem modelItem;

    public JComboBoxPropertyExpansionTarget(JComboBox comboBox, ModelItem modelItem) {
        this.comboBox = comboBox;
        this.modelItem = modelItem;
    }

    @Override
    public void insertPropertyExpansion(PropertyExpansion expansion, Point point) {
        comboBox.setSelectedItem(expansion.toString());
    }

    @Override
    public String appendPropertyExpansionToField(String initialValue, String appendedValue) {
        String result = (initialValue == null ? "" : initialValue) + appendedValue;
        comboBox.setSelectedItem(result);
        return result;
    }

    @Override
    public ModelItem getContextModelItem() {
        return modelItem;
    }

    @Override
    public String getNameForCreation() {
        return comboBox.getName();
    }

    @Override
    public String getValueForCreation() {
        Object selected = comboBox.getSelectedItem();
        return selected == null ? null : selected.toString();
    }
}
