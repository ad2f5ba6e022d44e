// Stand-in for the host platform's editor action that indents the editor's XML.
package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class FormatXmlAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public FormatXmlAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (textArea.isEditable()) {
            textArea.setText(XmlUtils.prettyPrintXml(textArea.getText()));
        }
    }
}
