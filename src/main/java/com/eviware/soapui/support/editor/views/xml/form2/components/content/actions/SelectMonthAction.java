/*
 * Month picker: two quoted leading dashes, then the two-digit month, which the calendar reads and
 * writes.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectMonthAction extends AbstractSelectCalendarAction {
    public SelectMonthAction(ContentEditor editor) {
        super(editor, "--MM", "'--'MM");
    }
}
