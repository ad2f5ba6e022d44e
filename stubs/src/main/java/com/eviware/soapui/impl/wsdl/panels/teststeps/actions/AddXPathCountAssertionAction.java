// Stand-in for the host platform's outline action that adds an XPath Match of the number of nodes like the selected
// one (same name, same parent).
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.xml.XmlUtils;

public class AddXPathCountAssertionAction extends AbstractAddOutlineAssertionAction {
    public AddXPathCountAssertionAction(Assertable assertable, XmlOutlineEditorView view) {
        super("XPath Count", XPathContainsAssertion.LABEL, assertable, view);
    }

    @Override
    protected void setUp(WsdlMessageAssertion assertion, String path, String value, String xml) {
        String countPath = "count(" + path.replaceFirst("\\[\\d+\\]$", "") + ")";
        ((XPathContainsAssertion) assertion).setPath(countPath);
        ((XPathContainsAssertion) assertion).setExpectedContent(XmlUtils.selectFirstNodeValue(xml, countPath));
    }
}
