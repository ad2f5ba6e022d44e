// Stand-in for the host platform's expansion target of a text component: a text field gets the expansion as its whole
// text, a text area at the drop point or in place of its selection.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.awt.Point;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class JTextComponentPropertyExpansionTarget implements PropertyExpansionTarget {
    private final JTextComponent textComponent;
    private final ModelItem modelItem;
    private boolean alwaysShowUpdatePropertyDialog;

    public JTextComponentPropertyExpansionTarget(JTextComponent textComponent, ModelItem modelItem) {
        this.textComponent = textComponent;
        this.modelItem = modelItem;
    }

    public void setAlwaysShowUpdatePropertyDialog(boolean alwaysShowUpdatePropertyDialog) {
        this.alwaysShowUpdatePropertyDialog = alwaysShowUpdatePropertyDialog;
    }

    public boolean isAlwaysShowUpdatePropertyDialog() {
        return alwaysShowUpdatePropertyDialog;
    }

    @Override
    public void insertPropertyExpansion(PropertyExpansion expansion, Point point) {
        if (point != null) {
            textComponent.setCaretPosition(textComponent.viewToModel2D(point));
            textComponent.replaceSelection(expansion.toString());
        } else if (textComponent instanceof JTextField) {
            textComponent.setText(expansion.toString());
        } else {
            textComponent.replaceSelection(expansion.toString());
        }
        textComponent.requestFocusInWindow();
    }

    @Override
    public String appendPropertyExpansionToField(String initialValue, String appendedValue) {
        String result = (initialValue == null ? "" : initialValue) + appendedValue;
        textComponent.setText(result);
        return result;
    }

    @Override
    public ModelItem getContextModelItem() {
        return modelItem;
    }

    @Override
    public String getNameForCreation() {
        return textComponent.getName();
    }

    @Override
    public String getValueForCreation() {
        return textComponent.getText();
    }
}
