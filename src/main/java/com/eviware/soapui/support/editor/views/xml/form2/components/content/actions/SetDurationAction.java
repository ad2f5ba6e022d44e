/*
 * Duration field: there is no calendar, so the base action prompts for text in the form
 * PnYnMnDTnHnMnS.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

public class SetDurationAction extends AbstractSelectValueAction {
    public SetDurationAction(ContentEditor editor) {
        super(editor, "PnYnMnDTnHnMnS");
    }
}
