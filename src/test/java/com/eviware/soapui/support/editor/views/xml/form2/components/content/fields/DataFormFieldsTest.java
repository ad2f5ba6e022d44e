/*
 * Tests two kinds of form field. The password `GetDataFormField` offers a "Get Data" button and
 * masks its text. It shows the text in clear while the value holds a `${...}` property expansion,
 * and masks it again afterwards. The day and month fields tell listeners about `setValue` changes
 * but not about `setDay`. A day value that is not a number falls back to today's day of the month.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataFormFieldsTest {

    @Test
    void aPasswordFieldShowsPropertyExpansionsInClearAndMasksOtherText() {
        onEdt(() -> {
            // The `true` argument makes the text field a `JPasswordField`, which the cast relies
            // on.
            GetDataFormField field = new GetDataFormField(null, true);
            JPasswordField password = (JPasswordField) field.getTextField();
            assertTrue(ReadyApiTestApp.findComponents(field.getComponent(), AbstractButton.class).stream()
                    .anyMatch(button -> "Get Data"
                            .equals(button.getAccessibleContext().getAccessibleName())));

            field.setValue("secret");
            // The masking character is kept so the test can check it returns after the expansion
            // is gone.
            char mask = password.getEchoChar();
            assertNotEquals((char) 0, mask);
            field.setValue("pre-${#Project#password}");
            // An echo character of 0 makes the password field show its text.
            assertEquals((char) 0, password.getEchoChar());
            field.setValue("plain again");
            assertEquals(mask, password.getEchoChar());
            assertEquals("plain again", field.getValue());
        });
    }

    @Test
    void theDayAndMonthFieldsReportTheUsersChoiceButNotTheProgramsOwnSettings() {
        onEdt(() -> {
            List<String> changes = new ArrayList<>();
            DayViewFormField day = new DayViewFormField();
            day.addFormFieldListener((source, newValue, oldValue) -> changes.add("day " + oldValue + ">" + newValue));
            day.setDay(3);
            day.setValue("7");
            assertEquals("7", day.getValue());
            day.setValue("not a day");
            // A non-numeric value resets the field to the current day of the month taken from
            // `Calendar`.
            assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), day.getValue());

            MonthViewFormField month = new MonthViewFormField();
            month.addFormFieldListener((source, newValue, oldValue) -> changes.add("month " + newValue));
            month.setDay(4);
            month.setValue("2");
            assertEquals("2", month.getValue());

            // The first event is "day 3>7": `setDay(3)` fired nothing but set the old value. Later
            // events from the invalid value are not checked.
            assertEquals(List.of("day 3>7"), changes.subList(0, 1));
            assertTrue(changes.contains("month 2"));
            // No event came from `month.setDay(4)`, and no change ever had 3 as its new value.
            assertTrue(changes.stream().noneMatch(change -> change.equals("month 4") || change.endsWith(">3")));
        });
    }
}
