/*
 * Restyles the year chooser: it puts a spinner from the shared text-field factory around the
 * inherited text field, applies the application's colors, and resets the text color after each
 * action the superclass handles.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.toedter.calendar.JYearChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.SpinnerNumberModel;

public class CustomJYearChooser extends JYearChooser {

    public CustomJYearChooser() {
        super();
        setSpinner();
    }

    public void setSpinner() {
        // The default SpinnerNumberModel has no bounds and steps by one; registering this chooser
        // as a change listener routes spinner steps to its own handling.
        spinner = TextFieldFactory.createSpinner(new SpinnerNumberModel());
        spinner.setEditor(textField);
        spinner.addChangeListener(this);
        add(spinner, BorderLayout.CENTER);
        super.darkGreen = GlobalColors.EUCALYPTUS;
        textField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        textField.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);
        // The inherited handling may recolor the text, so the enabled text color is put back
        // afterwards.
        textField.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
    }
}
