/*
 * Tests the XML tree model behind the data-and-metadata assertion without any window. A request
 * with a fixed response feeds a DataAndMetadataContent, and the model edits its rules by node. The
 * checks go through content.getByPath with each node's XPath. Model column 1 is the operator, 2
 * the expected value, 3 the case-sensitive flag and 4 the current value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.config.DataAndMetadataContentConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.AssertableTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import org.apache.xmlbeans.XmlBeans;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataAndMetadataXmlTreeModelTest {
    private static final String ORDER = "<order><total>19.90</total><status>shipped</status></order>";

    @Test
    void operatorsFollowTheCaseSensitiveDefaultAndNoOperatorDropsTheRule() {
        AssertableTestRequest request = new AssertableTestRequest("Get order");
        // The response is given as a lambda that returns ORDER.
        request.setResponse((HttpResponse) () -> ORDER);
        DataAndMetadataContent content = new DataAndMetadataContent(
                new DataAndMetadataAssertion(TestAssertionConfig.Factory.newInstance(), request),
                DataAndMetadataContentConfig.Factory.newInstance());
        DataAndMetadataXmlTreeModel model = new DataAndMetadataXmlTreeModel(XmlBeans.getBuiltinTypeSystem());
        model.setMessageContent(content);
        model.setXml(ORDER);
        XmlTreeNode total = model.getRootNode().getChild(0).getChild(0);
        XmlTreeNode status = model.getRootNode().getChild(0).getChild(1);
        // Rules in the content are keyed by this XPath of the node.
        String statusPath = XmlUtils.createXPath(status.getDomNode(), true, false);
        assertEquals("shipped", model.getValueAt(status, 4));

        // This must be set before the operator, because a new rule takes the flag when it is
        // created, as column 3 then shows.
        model.setCaseSensitiveByDefault(true);
        model.setValueAt(DataAndMetadataOperator.EQUALS, status, 1);
        assertEquals(true, model.getValueAt(status, 3));
        // "SHIPPED" differs from "shipped" in case, so the case-sensitive rule fails.
        model.setValueAt("SHIPPED", status, 2);
        assertFalse(content.getByPath(statusPath).isAssertionPassed());
        // Once case is ignored, the same rule passes.
        model.setValueAt(false, status, 3);
        assertTrue(content.getByPath(statusPath).isAssertionPassed());

        // "<" reads "current < expected" in the table.
        model.setValueAt(DataAndMetadataOperator.LESS_THAN, total, 1);
        model.setValueAt("10", total, 2);
        assertEquals(DataAndMetadataOperator.LESS_THAN, model.getValueAt(total, 1));
        // 19.90 < 10 is false, so the rule on total fails.
        assertFalse(content.getByPath(XmlUtils.createXPath(total.getDomNode(), true, false)).isAssertionPassed());

        model.setValueAt(DataAndMetadataOperator.NO_OPERATOR, status, 1);
        // NO_OPERATOR removes the rule from the content, and the operator cell goes blank.
        assertNull(content.getByPath(statusPath));
        assertEquals("", model.getValueAt(status, 1));
    }
}
