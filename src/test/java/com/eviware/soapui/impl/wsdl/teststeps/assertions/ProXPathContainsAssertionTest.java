/*
 * Tests an XPath-match assertion, first its factory and then its configuration dialog. The factory
 * must accept a property that holds XML and refuse one holding plain text. The dialog fills its
 * path and expected-content areas from the message tree, from another step's property through a
 * popup menu, and from a Properties step it creates, then stores both on the assertion. Each test
 * writes PROJECT to a temporary file, imports it into the workspace and keeps it in project so the
 * @AfterEach step can remove it, which keeps one test's project out of the next.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.answerOptionDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProXPathContainsAssertionTest {
    /**
     * Once its entities are unescaped, Response holds <order><customer>Ann</customer></order> and
     * Note holds plain text. The Check step has one entry whose sourceId matches the Order step's
     * id, so its XPath Match assertion reads Order's Response.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='XPath'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'>"
            + "<con:testStep type='properties' name='Order' id='order'><con:property name='Response' "
            + "value='&lt;order&gt;&lt;customer&gt;Ann&lt;/customer&gt;&lt;/order&gt;'/>"
            + "<con:property name='Note' value='plain text'/></con:testStep>"
            + "<con:testStep type='assertionteststep' name='Check'><con:config>"
            + "<con:entry sourceId='order' propertyName='Response'><con:assertion type='XPath Match' name='Customer'/>"
            + "</con:entry></con:config></con:testStep>"
            + "</con:testCase></con:testSuite></con:soapui-project>";
    @TempDir
    Path dir;
    /**
     * Set by each test after import and read by removeProject.
     */
    private WsdlProject project;

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Matches on the NAME of the button's attached Action, not on its text, and skips buttons with
     * no Action. A miss throws AssertionError so it reports as a test failure.
     */
    private static AbstractButton actionButton(Container container, String name) {
        return findComponents(container, AbstractButton.class).stream()
                .filter(button -> button.getAction() != null && name.equals(button.getAction().getValue(Action.NAME)))
                .findFirst().orElseThrow(() -> new AssertionError("No button " + name));
    }

    /**
     * Searches only the menu path that is open right now, so it must run after the click that
     * opens the popup. With a menu title it looks inside that submenu; with null it matches the
     * popup's top-level items. JMenu.getItem returns null for entries that are not menu items,
     * such as separators, hence the null check.
     */
    private static JMenuItem openMenuItem(String menu, String item) {
        for (MenuElement element : MenuSelectionManager.defaultManager().getSelectedPath()) {
            if (element instanceof JPopupMenu popup) {
                for (MenuElement entry : popup.getSubElements()) {
                    if (menu != null && entry instanceof JMenu stepMenu && menu.equals(stepMenu.getText())) {
                        for (int i = 0; i < stepMenu.getItemCount(); i++) {
                            if (stepMenu.getItem(i) != null && item.equals(stepMenu.getItem(i).getText())) {
                                return stepMenu.getItem(i);
                            }
                        }
                    } else if (menu == null && entry instanceof JMenuItem menuItem && item.equals(menuItem.getText())) {
                        return menuItem;
                    }
                }
            }
        }
        // Reached when no popup is open or no text matches.
        throw new AssertionError("No menu item " + item);
    }

    @Test
    void theFactoryOffersXPathMatchForXmlPropertiesOnly() throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("xpath.xml"), PROJECT);
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        ProXPathContainsAssertion.Factory factory = new ProXPathContainsAssertion.Factory();
        // Response holds XML, so an XPath match is offered.
        assertTrue(factory.canAssert(testCase.getTestStepByName("Order"), "Response"));
        // Note holds "plain text", which is not XML, so the factory refuses it.
        assertFalse(factory.canAssert(testCase.getTestStepByName("Order"), "Note"));
    }

    @Test
    void thePathIsPickedFromTheMessageAndTheContentFromAStepProperty() throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("xpath.xml"), PROJECT);
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        AssertionTestStep step = (AssertionTestStep) testCase.getTestStepByName("Check");
        ReadyApiTestApp.select(step);
        AssertionTestStepDesktopPanel panel = onEdt(() -> (AssertionTestStepDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(step));
        // Selects the only entry so that Configure acts on its assertion.
        onEdt(() -> findComponents(panel, JTable.class).get(0).setRowSelectionInterval(0, 0));
        // The click is queued with later so that this thread stays free to wait for the dialog
        // that the click opens.
        later(() -> findButton(panel, "Configure").doClick());
        JDialog configuration = waitForDialog("XPath Match Configuration");
        // Index 0 is the XPath area and index 1 is the expected-content area, as the asserts below
        // show.
        List<JTextArea> areas = onEdt(() -> findComponents(configuration, JTextArea.class));

        later(() -> actionButton(configuration, "Select XPath").doClick());
        JDialog select = waitForDialog("Select XPath");
        onEdt(() -> {
            XmlObjectTree tree = findComponents(select, XmlObjectTree.class).get(0);
            // Selects the row of the customer node; there is only one, so exactly one row ends up
            // selected.
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (((XmlTreeNode) tree.getPathForRow(row).getLastPathComponent()).getNodeName().equals("customer")) {
                    tree.setRowSelectionInterval(row, row);
                }
            }
            findButton(select, "OK").doClick();
        });
        // The content area fills after OK, so this polls for up to 50 × 100 ms = 5 s before
        // asserting.
        for (int i = 0; i < 50 && onEdt(() -> areas.get(1).getText()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The picked node yields a path with a [1] position on each step.
        assertEquals("/order[1]/customer[1]", onEdt(() -> areas.get(0).getText()));
        // The path was picked from the current message, so its value becomes the expected content.
        assertEquals("Ann", onEdt(() -> areas.get(1).getText()));

        // Select Content only opens a popup, so the click can run through onEdt.
        onEdt(() -> actionButton(configuration, "Select Content").doClick());
        // Step submenus are numbered from 1, and Order is the first step.
        onEdt(() -> openMenuItem("Step 1: [Order]", "Property [Note]").doClick());
        // The choice is written as a property expansion of the form ${step#property}.
        assertEquals("${Order#Note}", onEdt(() -> areas.get(1).getText()));

        onEdt(() -> actionButton(configuration, "Select Content").doClick());
        // This item opens dialogs that are answered below, so it is queued with later.
        later(() -> openMenuItem(null, "Add Properties Step...").doClick());
        // The new step is named Expected, and its new property (next line) is named name.
        answerOptionDialog("Create Properties Step", "Expected", JOptionPane.OK_OPTION);
        answerOptionDialog("Create source property", "name", JOptionPane.OK_OPTION);
        for (int i = 0; i < 50 && !onEdt(() -> areas.get(1).getText()).startsWith("${Expected"); i++) {
            Thread.sleep(100);
        }
        assertEquals("${Expected#name}", onEdt(() -> areas.get(1).getText()));
        // The property really exists on the new step, so the expansion resolves.
        assertNotNull(testCase.getTestStepByName("Expected").getProperty("name"));

        // Save copies both areas into the assertion, which the lines below read back.
        onEdt(() -> findButton(configuration, "Save").doClick());
        ProXPathContainsAssertion assertion = (ProXPathContainsAssertion) step.getAssertionEntryList().get(0).getAssertion();
        assertEquals("/order[1]/customer[1]", assertion.getPath());
        assertEquals("${Expected#name}", assertion.getExpectedContent());
    }
}
