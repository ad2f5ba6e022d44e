// Stand-in for the host platform's base of the outline actions that add an assertion for the selected node: the node's
// XPath in the message's XML form (JSON read as its XML form) and its current value set the new assertion up, which
// then checks the current message.
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAddOutlineAssertionAction extends AbstractAction {
    private static final Pattern JSON_PATH_STEP = Pattern.compile("\\['((?:[^'\\\\]|\\\\.)*)'\\]|\\[(\\d+)\\]");

    private final Assertable assertable;
    private final XmlOutlineEditorView view;
    private final String assertionLabel;

    protected AbstractAddOutlineAssertionAction(String name, String assertionLabel, Assertable assertable,
                                                XmlOutlineEditorView view) {
        super(name);
        putValue(SHORT_DESCRIPTION, "Adds " + assertionLabel + " assertion for the selected node");
        this.assertionLabel = assertionLabel;
        this.assertable = assertable;
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OutlineTreeNode node = view.getSelectedTreeNode();
        String content = assertable.getAssertableContent();
        if (node == null || StringUtils.isBlank(content)) {
            UISupport.showErrorMessage("Select a node of the message to assert");
            return;
        }
        TestAssertion assertion = assertable.addAssertion(assertionLabel);
        if (!(assertion instanceof WsdlMessageAssertion messageAssertion)) {
            UISupport.showErrorMessage("Assertion [" + assertionLabel + "] can not be added here");
            return;
        }
        String xml = JsonUtil.toXml(content);
        String path = xpathOf(node);
        setUp(messageAssertion, path, XmlUtils.selectFirstNodeValue(xml, path), xml);
        messageAssertion.assertContent(content);
    }

    /**
     * Sets the new assertion up for the node's path and current value.
     */
    protected abstract void setUp(WsdlMessageAssertion assertion, String path, String value, String xml);

    /**
     * The node's XPath; for a JSON node the XPath of its place in the XML form (members as elements under Response,
     * array items as repeated elements, items of a top-level or nested array as e elements).
     */
    static String xpathOf(OutlineTreeNode node) {
        if (node instanceof XmlTreeNode xmlNode) {
            return XmlUtils.createXPath(xmlNode.getDomNode(), true, false);
        }
        StringBuilder path = new StringBuilder("/Response");
        boolean afterKey = false;
        Matcher matcher = JSON_PATH_STEP.matcher(((JsonTreeNode) node).getJsonPath());
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                path.append('/').append(matcher.group(1));
                afterKey = true;
            } else {
                path.append(afterKey ? "" : "/e").append('[').append(Integer.parseInt(matcher.group(2)) + 1).append(']');
                afterKey = false;
            }
        }
        return path.toString();
    }
}
