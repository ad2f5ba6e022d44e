// Stand-in for the host platform's Beautify action of a message editor: indents the editor's JSON; other text is
// left as it is, with an error message only when asked for.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.support.JsonUtil;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class KafkaFormatJsonAction extends FormatJsonAction {
    private final JTextComponent editor;
    private final boolean showErrors;

    public KafkaFormatJsonAction(String name, JTextComponent editor, boolean showErrors) {
        super(editor);
        putValue(NAME, name);
        this.editor = editor;
        this.showErrors = showErrors;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!showErrors && !JsonUtil.isValidJson(editor.getText())) {
            return;
        }
        super.actionPerformed(e);
    }
}
