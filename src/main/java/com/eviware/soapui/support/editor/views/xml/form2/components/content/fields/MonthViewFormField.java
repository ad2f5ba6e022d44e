/*
 * Wraps a custom month chooser as a form field whose value is the chooser's month number as a
 * string, and reports each "month" property change as a value change.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom.CustomMonthChooser;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.toedter.calendar.JMonthChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class MonthViewFormField extends AbstractSwingXFormField<JMonthChooser> implements PropertyChangeListener {

    public MonthViewFormField() {
        super(new CustomMonthChooser());
        getComponent().addPropertyChangeListener(this);
        getComponent().setToolTipText("Select the desired Month");
        getComponent().setPreferredSize(new Dimension(150, 20));
    }

    /**
     * The argument is passed to setMonth, and the listener is detached around the call, so no
     * value-changed notification follows.
     */
    public void setDay(int day) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setMonth(day);
        getComponent().addPropertyChangeListener(this);
    }

    @Override
    public String getValue() {
        try {
            return Integer.toString(getComponent().getMonth());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setValue(String value) {
        // Unparsable input, including null, falls back to the current month from Calendar.MONTH,
        // which counts from 0 for January, so in March the chooser is set to 2.
        try {
            getComponent().setMonth(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            getComponent().setMonth(Calendar.getInstance().get(Calendar.MONTH));
        }
    }

    /**
     * This method gets called when a bound property is changed.
     *
     * @param evt A PropertyChangeEvent object describing the event source
     * and the property that has changed.
     */

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // New and old months are forwarded as strings, new first.
        if (evt.getPropertyName().equals("month")) {
            fireValueChanged(evt.getNewValue().toString(), evt.getOldValue().toString());
        }
    }
}
