/*
 * Drives the assertion test step's editor against a project imported from XML. Two property steps
 * hold XML orders for different customers, and a third step checks the first one's Response with
 * an XPath match for Ann. The tests add a new assertion through the Add Assertion dialog, move an
 * existing one to another source step, and open the editor after moving the step above its source.
 * Each test imports into the shared workspace, and the AfterEach hook removes the project, so
 * importStep must run first to set the field it removes.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AssertionStepEditorTest {
    /**
     * The order XML is entity-escaped because it sits inside an attribute value of the project
     * XML; %s takes the customer name, and the id attribute is 42.
     */
    private static final String ORDER = "&lt;order id=&quot;42&quot;&gt;&lt;customer&gt;%s&lt;/customer&gt;&lt;/order&gt;";
    /**
     * The steps are Order (id "order", customer Ann, plus a plain-text Note property), Other (id
     * "other", customer Bob) and Check, whose single entry asserts /order/customer is Ann on
     * Order's Response.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Checks'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'>"
            + "<con:testStep type='properties' name='Order' id='order'><con:property name='Response' value='"
            + ORDER.formatted("Ann") + "'/><con:property name='Note' value='plain text'/></con:testStep>"
            + "<con:testStep type='properties' name='Other' id='other'><con:property name='Response' value='"
            + ORDER.formatted("Bob") + "'/></con:testStep>"
            + "<con:testStep type='assertionteststep' name='Check'><con:config>"
            + "<con:entry sourceId='order' propertyName='Response'><con:assertion type='XPath Match' name='XPath Match'>"
            + "<con:configuration><con:path>/order/customer</con:path><con:content>Ann</con:content></con:configuration>"
            + "</con:assertion></con:entry></con:config></con:testStep>"
            + "</con:testCase></con:testSuite></con:soapui-project>";
    @TempDir
    Path dir;
    /**
     * Set by importStep and removed from the workspace after each test.
     */
    private WsdlProject project;

    private AssertionTestStep importStep() throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("checks.xml"), PROJECT);
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        return (AssertionTestStep) testCase.getTestStepByName("Check");
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    private static AssertionTestStepDesktopPanel open(AssertionTestStep step) {
        ReadyApiTestApp.select(step);
        return onEdt(() -> (AssertionTestStepDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(step));
    }

    /**
     * Matches the combo box by exact accessible name, so a trailing space counts: the Add
     * Assertion dialog uses "Source " while the change-source dialog uses "Source".
     */
    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(Container container, String accessibleName) {
        return findComponents(container, JComboBox.class).stream()
                .filter(box -> accessibleName.equals(box.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow();
    }

    /**
     * Builds one left-button click at (2, 2) and sends it straight to the component, so a card is
     * selected without real mouse input.
     */
    private static void click(Component component) {
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2,
                1, false, MouseEvent.BUTTON1));
    }

    @Test
    void anAssertionIsAddedForTheChosenSourceAndPropertyAndConfigured() throws Exception {
        AssertionTestStep step = importStep();
        AssertionTestStepDesktopPanel panel = open(step);
        later(() -> findButton(panel, "Add Assertion").doClick());
        JDialog dialog = waitForDialog("Add Assertion");

        // Choosing the Order step preselects its Response property.
        onEdt(() -> combo(dialog, "Source ").setSelectedItem(step.getTestCase().getTestStepByName("Order")));
        assertEquals("Response", onEdt(() -> combo(dialog, "Property").getSelectedItem()));
        // Card names are made distinct because one assertion type can appear in several sections;
        // sorted, they give the four types offered for this source.
        List<String> offered = onEdt(() -> findComponents(dialog, AssertionPanel.class).stream()
                .map(AssertionPanel::getName).distinct().toList());
        assertEquals(List.of("Script Assertion", "Smart Assertion", "XPath Match", "XPath RegEx Match"),
                offered.stream().sorted().toList());

        // Typing "xpath" in the search field leaves two results and hides the Recommended section;
        // clearing the text restores the full list before a card is picked.
        onEdt(() -> findComponents(dialog, JTextField.class).get(0).setText("xpath"));
        assertTrue(onEdt(() -> findComponents(dialog, JLabel.class).stream()
                .anyMatch(label -> "Search Results (2)".equals(label.getText()))));
        assertFalse(onEdt(() -> findComponents(dialog, AssertionGroup.class).stream()
                .filter(group -> group.getSectionName().equals("Recommended")).findFirst().orElseThrow().isVisible()));
        onEdt(() -> findComponents(dialog, JTextField.class).get(0).setText(""));

        // The step holds an assertion of this name already, so the user names the new one.
        onEdt(() -> click(findComponents(dialog, AssertionPanel.class).stream()
                .filter(card -> card.getName().equals("XPath Match") && card.isShowing()).findFirst().orElseThrow()));
        // Add is queued with later because it first opens the rename prompt; answerOptionDialog
        // enters "Order id" and returns the prompt's message for the check.
        later(() -> findButton(dialog, "Add").doClick());
        assertEquals("Specify unique name of Assertion",
                ReadyApiTestApp.answerOptionDialog("Rename Assertion", "Order id", JOptionPane.OK_OPTION));
        // After renaming, the configuration dialog opens: the first area takes the XPath, the
        // second the expected value 4*, and the first checkbox is ticked before saving.
        JDialog configuration = waitForDialog("XPath Match Configuration");
        onEdt(() -> {
            List<JTextArea> areas = findComponents(configuration, JTextArea.class);
            areas.get(0).setText("/order/@id");
            areas.get(1).setText("4*");
            findComponents(configuration, JCheckBox.class).get(0).setSelected(true);
            findButton(configuration, "Save").doClick();
        });
        // The entry may be added after Save returns, so the test polls up to 50 times at 100 ms,
        // about five seconds, for a second entry.
        for (int i = 0; i < 50 && step.getAssertionEntryList().size() < 2; i++) {
            Thread.sleep(100);
        }

        // Index 0 is the entry from the imported XML, so the new entry is at index 1.
        AssertionEntry added = step.getAssertionEntryList().get(1);
        assertEquals("order", added.getSourceId());
        assertEquals("Response", added.getPropertyName());
        // On the original order both assertions pass: the customer is Ann and the id 42 fits 4*.
        assertEquals(TestStepResult.TestStepStatus.OK, step.run(null, null).getStatus());
        // Changing the id to 17 fails the new assertion, whose message starts with the name given
        // in the rename prompt.
        step.getTestCase().getTestStepByName("Order").setPropertyValue("Response",
                "<order id=\"17\"><customer>Ann</customer></order>");
        TestStepResult result = step.run(null, null);
        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        assertEquals("[Order id] XPathContains comparison failed for path [/order/@id], expecting [4*], actual was [17]",
                result.getMessages()[0]);
    }

    @Test
    void theSourceOfAnAssertionIsChangedToAnotherStep() throws Exception {
        AssertionTestStep step = importStep();
        AssertionTestStepDesktopPanel panel = open(step);
        assertEquals(TestStepResult.TestStepStatus.OK, step.run(null, null).getStatus());
        // Change Source acts on the selected row, here the single imported entry.
        onEdt(() -> findComponents(panel, JTable.class).get(0).setRowSelectionInterval(0, 0));
        later(() -> findButton(panel, "Change Source").doClick());
        JDialog dialog = waitForDialog("Select Source and Property");

        // The dialog opens on the entry's current source, and OK is enabled while a source is
        // chosen.
        assertEquals("Order", onEdt(() -> combo(dialog, "Source").getSelectedItem().toString()));
        assertTrue(onEdt(() -> findButton(dialog, "OK").isEnabled()));
        // Clearing the source disables OK.
        onEdt(() -> combo(dialog, "Source").setSelectedItem(null));
        assertFalse(onEdt(() -> findButton(dialog, "OK").isEnabled()));
        onEdt(() -> {
            combo(dialog, "Source").setSelectedItem(step.getTestCase().getTestStepByName("Other"));
            findComponents(dialog, JCheckBox.class).get(0).setSelected(false);
        });
        // Switching to Other selects its Response property.
        assertEquals("Response", onEdt(() -> combo(dialog, "Property").getSelectedItem()));
        onEdt(() -> findButton(dialog, "OK").doClick());

        assertEquals("other", step.getAssertionEntryList().get(0).getSourceId());
        // The entry now reads Other's order for Bob, so the Ann check fails.
        assertEquals(TestStepResult.TestStepStatus.FAILED, step.run(null, null).getStatus());
    }

    @Test
    void aStepMovedAboveItsSourceOpensAndChecksItsAssertion() throws Exception {
        AssertionTestStep step = importStep();
        // Moves the step at index 2 up by two, to first place, so it now comes before the Order
        // step it reads.
        onEdt(() -> step.getTestCase().moveTestStep(2, -2));
        AssertionTestStepDesktopPanel panel = open(step);
        // The table's first cell shows the entry's assertion name, and the run still passes with
        // the source placed after the step.
        assertEquals("XPath Match", onEdt(() -> findComponents(panel, JTable.class).get(0).getValueAt(0, 0)));
        assertEquals(TestStepResult.TestStepStatus.OK, step.run(null, null).getStatus());
    }
}
