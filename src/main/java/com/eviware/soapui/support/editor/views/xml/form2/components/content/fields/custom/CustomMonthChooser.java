/*
 * Replaces the month chooser's combo box with a small design-kit combo that shares the original
 * combo's model and reports item changes to this chooser, then wraps it in a factory-made spinner
 * on the west side.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom;

import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.toedter.calendar.JMonthChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

public class CustomMonthChooser extends JMonthChooser {

    private static final int COMBO_WIDTH = 80;
    private JSpinner spinner;
    private JComboBox comboBox;

    public CustomMonthChooser() {
        super();

        // The superclass getter is called explicitly, because the override below would return the
        // still-unassigned comboBox, which is null at this point.
        JComboBox origCombo = (JComboBox) super.getComboBox();
        comboBox = SBComboBoxFactory.small()
                .model(origCombo.getModel())
                .accessibleName("Month")
                .itemListener(this)
                .build();
        // The combo's own border is saved before the spinner takes it as editor, and restored
        // after the spinner is made borderless.
        Border comboboxBorder = comboBox.getBorder();

        spinner = TextFieldFactory.createSpinner(new SpinnerNumberModel());
        spinner.addChangeListener(this);
        spinner.setEditor((JComponent) getComboBox());
        comboBox.setPreferredSize(new Dimension(COMBO_WIDTH, comboBox.getPreferredSize().height));
        spinner.setEditor(comboBox);
        spinner.setBorder(null);
        comboBox.setBorder(comboboxBorder);
        add(spinner, BorderLayout.WEST);
    }

    public Component getSpinner() {
        return spinner;
    }

    /**
     * Returns the replacement combo, not the superclass one.
     */
    @Override
    public Component getComboBox() {
        return comboBox;
    }


}
