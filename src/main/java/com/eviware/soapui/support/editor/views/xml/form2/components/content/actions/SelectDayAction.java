/*
 * Day picker: the pattern quotes the three leading dashes, so only the day is read and written.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectDayAction extends AbstractSelectCalendarAction {
    public SelectDayAction(ContentEditor editor) {
        super(editor, "---DD", "'---'dd");
    }
}
