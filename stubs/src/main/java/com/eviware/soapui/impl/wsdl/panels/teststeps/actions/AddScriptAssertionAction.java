// Stand-in for the host platform's outline action that adds a Script Assertion whose script checks the selected
// node's current value.
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ScriptAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;

public class AddScriptAssertionAction extends AbstractAddOutlineAssertionAction {
    public AddScriptAssertionAction(Assertable assertable, XmlOutlineEditorView view) {
        super("Script Assertion", ScriptAssertion.LABEL, assertable, view);
    }

    @Override
    protected void setUp(WsdlMessageAssertion assertion, String path, String value, String xml) {
        ((ScriptAssertion) assertion).setScriptText("// content is the message, contentAsXml its XML form\n"
                + "assert com.eviware.soapui.support.xml.XmlUtils.selectFirstNodeValue(contentAsXml, '" + quote(path)
                + "') == '" + quote(value == null ? "" : value) + "'\n");
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }
}
