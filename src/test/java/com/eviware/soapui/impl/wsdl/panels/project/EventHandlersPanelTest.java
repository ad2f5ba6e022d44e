/*
 * Drives EventHandlersPanel through its toolbar and table and checks that handlers created or
 * edited there reach the project config and fire during test case runs. Each handler script under
 * test appends the finished step's name to a project property named seen, so that property's value
 * records which steps triggered the handler. Components are built and read through onEdt. Buttons
 * that open modal dialogs are clicked through later, so the test thread is free to answer those
 * dialogs by title. Each panel is released at the end of its test.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.ui.ReadyApiTestApp;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class EventHandlersPanelTest {
    /**
     * The Groovy script creates the seen property on first use and then appends the step name plus
     * a semicolon after each step. Two steps named Wait and Wait again therefore give "Wait;Wait
     * again;".
     */
    private static final String RECORD_STEP = "def p = project.getProperty('seen') ?: project.addProperty('seen')\n"
            + "p.value = (p.value ?: '') + testStepResult.testStep.name + ';'";

    /**
     * Matches the tooltip exactly and takes the first hit; orElseThrow fails the test when no
     * button has that tooltip.
     */
    private static AbstractButton button(EventHandlersPanel panel, String tooltip) {
        return ReadyApiTestApp.findComponents(panel, AbstractButton.class).stream()
                .filter(button -> tooltip.equals(button.getToolTipText())).findFirst().orElseThrow();
    }

    private static String seen(WsdlProjectPro project) {
        TestProperty property = project.getProperty("seen");
        // Null means no handler has created the property yet.
        return property == null ? null : property.getValue();
    }

    /**
     * Two delay steps make one run fire an afterStep handler twice, with the step names Wait and
     * Wait again.
     */
    private static WsdlTestCase testCase(WsdlTestSuite suite, String name) {
        WsdlTestCase testCase = suite.addNewTestCase(name);
        testCase.addTestStep("delay", "Wait");
        testCase.addTestStep("delay", "Wait again");
        return testCase;
    }

    @Test
    void aHandlerAddedInThePanelRunsItsScriptAfterEachStepOfTheTargetedTestCases() throws Exception {
        ReadyApiTestApp.app();
        WsdlProjectPro project = new WsdlProjectPro((Workspace) null, "Events");
        WsdlTestSuite suite = project.addNewTestSuite("Suite");
        WsdlTestCase checkout = testCase(suite, "Checkout");
        WsdlTestCase other = testCase(suite, "Other");
        EventHandlersPanel panel = onEdt(() -> new EventHandlersPanel(project));

        // Posting the click through later leaves this thread free to answer the Create
        // EventHandler dialog that the click opens.
        ReadyApiTestApp.later(() -> button(panel, "Adds a Event Handler to this project").doClick());
        // The dialog's answer picks TestRunListener.afterStep as the handler type, and OK confirms
        // it.
        ReadyApiTestApp.answerOptionDialog("Create EventHandler", "TestRunListener.afterStep", JOptionPane.OK_OPTION);
        JTable table = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTable.class).get(0));
        // Polls up to 50 times, 100 ms apart, so for about five seconds, until row 0 is selected.
        // The Groovy editor edited next then belongs to the new handler.
        for (int i = 0; i < 50 && onEdt(table::getSelectedRow) != 0; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            // Column 0 renames the handler and column 2 sets the test case filter. With Check.*
            // only Checkout matches, so steps of Other must not be recorded.
            ReadyApiTestApp.findComponents(panel, GroovyEditorComponent.class).get(0).getEditor().setText(RECORD_STEP);
            table.setValueAt("Record steps", 0, 0);
            table.setValueAt("Check.*", 0, 2);
        });

        // Reading the handler from the project and the script from its config shows that the
        // panel's edits were written through to the model.
        DefaultSoapUIEventHandler handler = project.getEventHandlerAt(0);
        assertEquals("TestRunListener.afterStep", onEdt(() -> table.getValueAt(0, 1)));
        assertEquals(RECORD_STEP, project.getConfig().getEventHandlersArray(0).getScript());
        assertEquals("Record steps", handler.getName());

        // Checkout is run first and Other second. Any step name from Other would appear in the
        // expected "Wait;Wait again;".
        assertEquals(TestRunner.Status.FINISHED, checkout.run(new StringToObjectMap(), false).getStatus());
        other.run(new StringToObjectMap(), false);
        assertEquals("Wait;Wait again;", seen(project));
        onEdt(panel::release);
    }

    @Test
    void disabledOrFailingHandlersLeaveTheRunGoingAndRemovedOnesAreGoneFromTheProjectFile() throws Exception {
        ReadyApiTestApp.app();
        WsdlProjectPro project = new WsdlProjectPro((Workspace) null, "Faulty events");
        WsdlTestCase checkout = testCase(project.addNewTestSuite("Suite"), "Checkout");
        // The beforeRun script does not compile, yet the run below must still finish.
        project.addEventHandler("TestRunListener.beforeRun").getScript().setScriptText("def x = (");
        DefaultSoapUIEventHandler disabled = project.addEventHandler("TestRunListener.afterStep");
        disabled.getScript().setScriptText("project.addProperty('disabled')");
        // A disabled handler must not run, so the disabled property must stay absent after the
        // run.
        disabled.setDisabled(true);
        project.addEventHandler("TestRunListener.afterStep").getScript().setScriptText(RECORD_STEP);

        assertEquals(TestRunner.Status.FINISHED, checkout.run(new StringToObjectMap(), false).getStatus());
        assertEquals("Wait;Wait again;", seen(project));
        assertNull(project.getProperty("disabled"));

        EventHandlersPanel panel = onEdt(() -> new EventHandlersPanel(project));
        JTable table = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTable.class).get(0));
        // Remove starts disabled while no row is selected.
        assertFalse(onEdt(() -> button(panel, "Removes the selected Event Handler").isEnabled()));
        onEdt(() -> table.setRowSelectionInterval(0, 0));
        ReadyApiTestApp.later(() -> button(panel, "Removes the selected Event Handler").doClick());
        ReadyApiTestApp.answerOptionDialog("Remove Handler", null, JOptionPane.YES_OPTION);
        // Waits up to about five seconds for the confirmed removal to drop the handler count from
        // three to two.
        for (int i = 0; i < 50 && project.getEventHandlerCount() != 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, onEdt(table::getRowCount));
        assertEquals(2, project.getConfig().sizeOfEventHandlersArray());
        // Column 3 of row 0 is true, which shows that the disabled handler is now the first row.
        assertEquals(true, onEdt(() -> table.getValueAt(0, 3)));
        onEdt(panel::release);
    }
}
