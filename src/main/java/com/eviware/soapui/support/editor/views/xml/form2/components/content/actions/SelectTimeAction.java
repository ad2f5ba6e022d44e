/*
 * Time field: there is no calendar, so the base action prompts for hh:mm:ss text.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SelectTimeAction extends AbstractSelectValueAction {
    public SelectTimeAction(ContentEditor editor) {
        super(editor, "hh:mm:ss");
    }
}
