/*
 * Tests the failure text that a message-content tree shows for a rule on one XML element. As the
 * asserts show, column 3 enables the rule, column 4 holds its operator, column 5 its expected
 * value and column 6 the reason it fails, or "" when it passes.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.welvitro.ready.ui.ReadyApiTestApp;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MessageContentTreeModelTest {
    private static final String ORDER = "<order><total>19.90</total><status>shipped</status></order>";

    @Test
    void aRuleOnAnElementShowsWhyItFailed() {
        ReadyApiTestApp.app();
        onEdt(() -> {
            MessageContentTree tree = new MessageContentTree(new MessageContent(() -> ORDER));
            tree.setContent(ORDER);
            tree.expandAll();
            MessageContentTreeModel model = (MessageContentTreeModel) tree.getTreeTableModel();
            XmlTreeNode order = model.getRootNode().getChild(0);
            XmlTreeNode total = order.getChild(0);
            // With no rule set yet, column 6 shows the missing-node text.
            assertEquals("The node is missing in the response", model.getValueAt(total, 6));

            model.setValueAt(true, total, 3);
            model.setValueAt(Operator.LESS_THAN, total, 4);
            model.setValueAt("20", total, 5);
            // 19.90 < 20 holds, so there is no failure text.
            assertEquals("", model.getValueAt(total, 6));
            model.setValueAt("10", total, 5);
            // 19.90 < 10 does not hold, so the text names current value, operator and expected
            // value.
            assertEquals("The [19.90] [<] [10] condition check failed", model.getValueAt(total, 6));
            // Table row 1 is the total element; the operator cell renders as a combo box showing
            // the chosen operator.
            assertEquals(Operator.LESS_THAN, ((JComboBox<?>) tree.prepareRenderer(tree.getCellRenderer(1, 4), 1, 4))
                    .getSelectedItem());

            // Removing the operator brings back the text shown before any rule existed.
            model.setValueAt(Operator.NO_OPERATOR, total, 4);
            assertEquals("The node is missing in the response", model.getValueAt(total, 6));
        });
    }
}
