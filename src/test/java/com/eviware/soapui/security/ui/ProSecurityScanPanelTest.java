/*
 * Checks how the security scan panel pulls parameters out of a test step. A properties step holds
 * an XML `Request` value and a plain `Token` value, and the step is wrapped in a boundary scan.
 * Clicking "Extract all parameters" must fill the table with one row per XML attribute or element,
 * plus one row for `Token`, and give the scan's parameter holder the same count. The test then
 * opens the path editor on the `Token` row and expects an error dialog. Finally, a step with no
 * properties must raise a warning and leave its holder empty.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProSecurityScanPanelTest {
    /**
     * Returns the first button anywhere under the panel whose tooltip equals the given text, and
     * fails the test if there is none; calling `equals` on the argument keeps buttons without a
     * tooltip from throwing.
     */
    private static AbstractButton button(ProSecurityScanPanel panel, String tooltip) {
        return findComponents(panel, AbstractButton.class).stream().filter(b -> tooltip.equals(b.getToolTipText()))
                .findFirst().orElseThrow();
    }

    /**
     * Joins the first three columns of each row as "name|source|path", so the whole table can be
     * compared as one list; an empty cell shows as nothing between the bars.
     */
    private static List<String> rows(JTable table) {
        return IntStream.range(0, table.getRowCount())
                .mapToObj(row -> table.getValueAt(row, 0) + "|" + table.getValueAt(row, 1) + "|" + table.getValueAt(row, 2))
                .toList();
    }

    @Test
    void extractsEveryParameterOfTheStepAndWarnsWhenThereIsNone() throws Exception {
        ReadyApiTestApp.app();
        WsdlTestCase testCase = new WsdlProjectPro((Workspace) null, "Secure Shop").addNewTestSuite("Orders")
                .addNewTestCase("Checkout");
        WsdlTestStep step = testCase.addTestStep("properties", "Order");
        // This value yields three parameters: the `city` attribute first, then the `qty` and empty
        // `note` elements in document order, which is the order the assertion below expects.
        step.addProperty("Request").setValue("<order city=\"Oslo\"><qty>2</qty><note/></order>");
        step.addProperty("Token").setValue("abc");
        BoundarySecurityScan scan = new BoundarySecurityScan(step, ModelItemConfig.Factory.newInstance());

        ProSecurityScanPanel panel = onEdt(() -> new ProSecurityScanPanel(scan, SecurityScanPanel.Mode.EDIT));
        JTable table = onEdt(() -> findComponents(panel, JTable.class).get(0));
        onEdt(() -> button(panel, "Extract all parameters").doClick());

        List<String> extracted = onEdt(() -> rows(table));
        // The `Token` row has an empty path column, unlike the three rows taken from the XML
        // value.
        assertEquals(List.of("city|Request|/order[1]/@city", "qty|Request|/order[1]/qty[1]",
                "note|Request|/order[1]/note[1]", "Token|Token|"), extracted);
        assertEquals(4, scan.getParameterHolder().size());

        // Cell (3, 2) is the path column of the fourth row, `Token`; the cast fails if that column
        // uses any other editor type.
        ProXPathCellEditor pathEditor = onEdt(() -> {
            table.editCellAt(3, 2);
            return (ProXPathCellEditor) table.getCellEditor();
        });
        // Searches the editor's `frame` for the button whose tooltip starts with "Prompts to
        // select"; `String.valueOf` turns a missing tooltip into "null", so `startsWith` never
        // throws.
        AbstractButton selectXPath = onEdt(() -> findComponents(pathEditor.frame.getContentPane(), AbstractButton.class)
                .stream().filter(b -> String.valueOf(b.getToolTipText()).startsWith("Prompts to select")).findFirst()
                .orElseThrow());
        // The click is queued with `later` rather than run through `onEdt` because it opens a
        // modal dialog, which `closeMessageDialog` then reads and closes.
        ReadyApiTestApp.later(selectXPath::doClick);
        assertEquals("Failed to select XPath for source property value [abc]", ReadyApiTestApp.closeMessageDialog("Error"));
        // Cancelling ends the edit started above before the second panel is built.
        onEdt(pathEditor::cancelCellEditing);

        WsdlTestStep empty = testCase.addTestStep("properties", "Empty");
        BoundarySecurityScan emptyScan = new BoundarySecurityScan(empty, ModelItemConfig.Factory.newInstance());
        ProSecurityScanPanel emptyPanel = onEdt(() -> new ProSecurityScanPanel(emptyScan, SecurityScanPanel.Mode.EDIT));
        // Same queued-click pattern; `answerOptionDialog` picks option index 1 on the "No
        // parameters found" dialog and returns its text.
        ReadyApiTestApp.later(() -> button(emptyPanel, "Extract all parameters").doClick());
        String warning = ReadyApiTestApp.answerOptionDialog("No parameters found", null, 1);
        assertTrue(warning.contains("The Boundary Scan security scan requires parameters."), warning);
        assertTrue(emptyScan.getParameterHolder().isEmpty());
    }
}
