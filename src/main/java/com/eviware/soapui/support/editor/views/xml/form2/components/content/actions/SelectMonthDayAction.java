/*
 * Month-day picker: quoted leading dashes, then month and day, which the calendar reads and
 * writes.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectMonthDayAction extends AbstractSelectCalendarAction {
    public SelectMonthDayAction(ContentEditor editor) {
        super(editor, "--MM-DD", "'--'MM-dd");
    }
}
