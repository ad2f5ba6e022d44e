// Stand-in for the host platform's outline action that adds an XPath RegEx Match of the selected node, its current
// value (regular-expression characters escaped) as the expression to edit.
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathRegExAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;

public class AddXPathRegExContentAssertionAction extends AbstractAddOutlineAssertionAction {
    public AddXPathRegExContentAssertionAction(Assertable assertable, XmlOutlineEditorView view) {
        super("XPath RegEx Match", XPathRegExAssertion.LABEL, assertable, view);
    }

    @Override
    protected void setUp(WsdlMessageAssertion assertion, String path, String value, String xml) {
        ((XPathContainsAssertion) assertion).setPath(path);
        ((XPathContainsAssertion) assertion).setExpectedContent(
                value == null ? ".*" : value.replaceAll("[\\\\^$.|?*+()\\[\\]{}]", "\\\\$0"));
    }
}
