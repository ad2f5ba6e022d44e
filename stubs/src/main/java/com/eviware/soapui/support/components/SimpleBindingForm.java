// Stand-in for the host platform's form whose fields are bound to the bean properties of a presentation model.
package com.eviware.soapui.support.components;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.welvitro.ready.ui.components.designkit.combobox.ComboBoxSize;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SimpleBindingForm extends SimpleForm {
    private final PresentationModel<?> presentationModel;
    private int textFieldColumns = 20;

    public SimpleBindingForm(PresentationModel<?> presentationModel) {
        this.presentationModel = presentationModel;
    }

    public void setDefaultTextFieldColumns(int columns) {
        this.textFieldColumns = columns;
    }

    public JTextField appendTextField(String propertyName, String label, String tooltip) {
        return appendTextField(propertyName, label, tooltip, textFieldColumns);
    }

    @Override
    public SBTextField appendTextField(String propertyName, String label, String tooltip, int columns) {
        SBTextField textField = new SBTextField();
        Bindings.bind(textField, presentationModel.getModel(propertyName));
        textField.setColumns(columns);
        textField.setToolTipText(tooltip);
        append(label, textField);
        return textField;
    }

    public SBTextArea appendTextArea(String propertyName, String label, String tooltip) {
        SBTextArea textArea = new SBTextArea("");
        Bindings.bind(textArea, presentationModel.getModel(propertyName));
        textArea.setRows(5);
        textArea.setToolTipText(tooltip);
        append(label, new JScrollPane(textArea));
        return textArea;
    }

    /**
     * A check box bound to the boolean bean property.
     */
    public JCheckBox appendCheckBox(String propertyName, String label, String tooltip) {
        JCheckBox checkBox = BasicComponentFactory.createCheckBox(presentationModel.getModel(propertyName), null);
        checkBox.setToolTipText(tooltip);
        append(label, checkBox);
        return checkBox;
    }

    public JComboBox<?> appendComboBox(String propertyName, String label, Object[] values, String tooltip) {
        return appendComboBox(propertyName, label, values, tooltip, ComboBoxSize.MEDIUM);
    }

    public JComboBox<?> appendComboBox(String propertyName, String label, Object[] values, String tooltip, ComboBoxSize size) {
        JComboBox<Object> comboBox = BasicComponentFactory.createComboBox(
                new SelectionInList<>(Arrays.asList(values), presentationModel.getModel(propertyName)));
        comboBox.setToolTipText(tooltip);
        append(label, comboBox);
        return comboBox;
    }
}
