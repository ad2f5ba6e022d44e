/*
 * Date picker: shows YYYY-MM-DD to the user and reads and writes dates with the pattern
 * yyyy-MM-dd.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectDateAction extends AbstractSelectCalendarAction {
    public SelectDateAction(ContentEditor editor) {
        super(editor, "YYYY-MM-DD", "yyyy-MM-dd");
    }
}
