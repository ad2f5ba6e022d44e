/*
 * Year picker: the calendar reads and writes only the year, with the pattern yyyy.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectYearAction extends AbstractSelectCalendarAction {
    public SelectYearAction(ContentEditor editor) {
        super(editor, "YYYY", "yyyy");
    }
}
