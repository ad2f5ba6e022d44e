/*
 * Date-time picker: shows YYYY-MM-DDThh:mm:ss, and the pattern quotes the literal T between date
 * and time.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectDateTimeAction extends AbstractSelectCalendarAction {
    public SelectDateTimeAction(ContentEditor editor) {
        super(editor, "YYYY-MM-DDThh:mm:ss", "yyyy-MM-dd'T'HH:mm:ss");
    }
}
