/*
 * Shows a calendar dialog for a date-like field value. The SimpleDateFormat pattern both reads the
 * field's current text and writes the chosen date back.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.toedter.calendar.JCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * A picker with a calendar: the field's date, when it reads as one, is selected first.
 */
public abstract class AbstractSelectCalendarAction extends AbstractSelectValueAction {
    private final String pattern;

    protected AbstractSelectCalendarAction(ContentEditor editor, String format, String pattern) {
        super(editor, format);
        this.pattern = pattern;
    }

    @Override
    protected String selectValue(String currentValue) {
        // A new format per call. The pattern may hold quoted literals, such as the leading dashes
        // of day and month values.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        JCalendar calendar = new JCalendar();
        try {
            if (currentValue != null && !currentValue.isEmpty()) {
                calendar.setDate(dateFormat.parse(currentValue));
            }
        } catch (ParseException e) {
            // Text that fails to parse leaves today's date selected instead.
            calendar.setDate(new Date());
        }
        int option = JOptionPane.showConfirmDialog(null, calendar, "Select Date", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Null on cancel tells the base action to keep the field unchanged.
        return option == JOptionPane.OK_OPTION ? dateFormat.format(calendar.getDate()) : null;
    }
}
