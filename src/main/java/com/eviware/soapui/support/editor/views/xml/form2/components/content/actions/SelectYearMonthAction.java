/*
 * Year-month picker: the calendar reads and writes the year and month, with the pattern yyyy-MM.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectYearMonthAction extends AbstractSelectCalendarAction {
    public SelectYearMonthAction(ContentEditor editor) {
        super(editor, "YYYY-MM", "yyyy-MM");
    }
}
