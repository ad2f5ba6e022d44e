// Stand-in for the host platform's "Format JSON" action of a REST request's body editor.
package com.eviware.soapui.impl.rest.panels.request.views.json.actions;

import javax.swing.text.JTextComponent;

public class RestRequestFormatJsonAction extends FormatJsonAction {
    public RestRequestFormatJsonAction(JTextComponent contentEditor) {
        super(contentEditor);
    }
}
