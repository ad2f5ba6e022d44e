// Stand-in for the host platform's outline action that adds an XPath Match of the selected node's current value.
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;

public class AddXPathContentAssertionAction extends AbstractAddOutlineAssertionAction {
    public AddXPathContentAssertionAction(Assertable assertable, XmlOutlineEditorView view) {
        super("XPath Match", XPathContainsAssertion.LABEL, assertable, view);
    }

    @Override
    protected void setUp(WsdlMessageAssertion assertion, String path, String value, String xml) {
        ((XPathContainsAssertion) assertion).setPath(path);
        ((XPathContainsAssertion) assertion).setExpectedContent(value);
    }
}
