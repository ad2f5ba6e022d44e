/*
 * Wraps a calendar day picker as a form field whose value is the selected day of the month, as a
 * decimal string. The field listens to the picker's property changes and turns each "day" change
 * into a value-changed notification. setDay, setMonth and setYear detach that listener around
 * their update, so changes made from code raise no notification, while setValue keeps it attached.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.custom.CustomDayChooser;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.toedter.calendar.JDayChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;

public class DayViewFormField extends AbstractSwingXFormField<JDayChooser> implements PropertyChangeListener {

    public DayViewFormField() {
        this(true);
    }

    public DayViewFormField(boolean showWeek) {
        super(new CustomDayChooser());

        getComponent().setDayBordersVisible(false);
        getComponent().addPropertyChangeListener(this);
        getComponent().setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.BORDER_COLOR));
        getComponent().setDecorationBackgroundColor(GlobalStyles.TextField.ENABLED_COLOR);
        getComponent().setWeekOfYearVisible(showWeek);
        getComponent().setToolTipText("Select the desired Day");
        // This border replaces the one set a few lines above, so the picker shows the text-field
        // border color.
        getComponent().setBorder(BorderFactory.createLineBorder(GlobalStyles.TextField.BORDER_COLOR));
        getComponent().setSundayForeground(GlobalColors.GUARDSMAN_RED);
        getComponent().setWeekdayForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);

    }

    /**
     * Detaching before the update and re-attaching after it keeps this change from reaching
     * propertyChange; setMonth and setYear below use the same order.
     */
    public void setDay(int day) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setDay(day);
        getComponent().addPropertyChangeListener(this);
    }

    public void setMonth(int month) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setMonth(month);
        getComponent().addPropertyChangeListener(this);
    }

    public void setYear(int year) {
        getComponent().removePropertyChangeListener(this);
        getComponent().setYear(year);
        getComponent().addPropertyChangeListener(this);
    }

    @Override
    public String getValue() {
        // If the picker throws a runtime exception, the stack trace is printed and null is
        // returned instead of a day string.
        try {
            return Integer.toString(getComponent().getDay());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setValue(String value) {

        // Input that does not parse, including null, falls back to today's day of the month; the
        // listener stays attached here, so any day change the picker reports is passed on as a
        // value change.
        try {
            getComponent().setDay(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            getComponent().setDay(Calendar.getInstance().get(Calendar.DATE));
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
        // Only the "day" property is forwarded, as strings with the new value first, e.g. moving
        // from 3 to 17 fires ("17", "3").
        if (evt.getPropertyName().equals("day")) {
            fireValueChanged(evt.getNewValue().toString(), evt.getOldValue().toString());
        }
    }
}
