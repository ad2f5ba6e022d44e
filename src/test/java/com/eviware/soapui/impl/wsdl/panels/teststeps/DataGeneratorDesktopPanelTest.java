/*
 * Tests the data generator step and its editor on the data-driven example project. The second test
 * case of that project starts with a generator step holding orderId and size properties.
 * exampleOrderStep loads the project straight from the example file into the workspace.
 * shownOnceOpenedFromTheNavigator imports it to a temporary file and removes it afterwards. The
 * tests cover the editor's run, add and remove actions, values produced across runs and reads, and
 * how moves, renames and type changes survive copying the config into a new step. Script
 * properties are covered too.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.ListProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.NumberProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.ScriptProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Container;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataGeneratorDesktopPanelTest {
    /**
     * Starts the app, loads the example project and returns the first step of its second test
     * case.
     */
    static WsdlDataGeneratorTestStep exampleOrderStep() {
        ReadyApiTestApp.app();
        WsdlProjectPro project = new WsdlProjectPro("examples/data-driven-project.xml",
                ApplicationEnvironment.getWorkspace());
        return (WsdlDataGeneratorTestStep) project.getTestSuiteList().get(0).getTestCaseList().get(1).getTestStepAt(0);
    }

    @Test
    void theEditorGeneratesValuesAndAddsANamedPropertyOfAChosenType() throws Exception {
        WsdlDataGeneratorTestStep step = exampleOrderStep();
        // Builds the editor through the registered panel builder for this step.
        DataGeneratorDesktopPanel panel = onEdt(() -> (DataGeneratorDesktopPanel) ReadyApiTestApp.injector()
                .getInstance(ReadyApiPanelBuilderRegistry.class).getPanelBuilder(step).buildDesktopPanel(step));
        JTable table = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTable.class).get(0));

        onEdt(() -> panel.getRunAction().actionPerformed(null));
        // Column 4 holds generated values: after one run, row 0 (orderId) shows 1001 and row 1
        // (size) shows S.
        assertEquals(List.of("1001", "S"), onEdt(() -> List.of(table.getValueAt(0, 4), table.getValueAt(1, 4))));

        AbstractButton add = onEdt(() -> ReadyApiTestApp.findComponents(panel, AbstractButton.class).stream()
                .filter(button -> button.getAction() instanceof DataGeneratorDesktopPanel.AddPropertyAction)
                .findFirst().orElseThrow());
        // Clicked with later because the add dialog is modal; pressing OK with an empty name
        // raises a "Name is required" error and the dialog stays open.
        ReadyApiTestApp.later(add::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Add Generated Property");
        ReadyApiTestApp.later(() -> ReadyApiTestApp.findButton(dialog.getContentPane(), "OK").doClick());
        assertEquals("Name is required", ReadyApiTestApp.closeMessageDialog("Error"));
        onEdt(() -> {
            ReadyApiTestApp.findComponents(dialog.getContentPane(), JTextField.class).get(0).setText("colour");
            ReadyApiTestApp.findComponents(dialog.getContentPane(), JComboBox.class).get(0).setSelectedItem(ListProperty.TYPE);
            ReadyApiTestApp.findButton(dialog.getContentPane(), "OK").doClick();
        });
        // Polls up to 50 times at 100 ms for the third row to appear.
        for (int i = 0; i < 50 && onEdt(table::getRowCount) < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("colour", ListProperty.TYPE), onEdt(() -> List.of(table.getValueAt(2, 0), table.getValueAt(2, 1))));
        // The new property's row, index 2, ends up selected.
        assertEquals(2, onEdt(table::getSelectedRow));
    }

    @Test
    void theEditorOpenedFromTheNavigatorShowsEachPropertysRow(@TempDir Path dir) throws Exception {
        // Accepts any table; shown means the visible height covers all rows, so 2 rows of 16 px
        // need at least 32 px.
        assertTrue(shownOnceOpenedFromTheNavigator(dir.resolve("rows.xml"), "Order data", table -> true,
                table -> table.getVisibleRect().height >= table.getRowCount() * table.getRowHeight()));
    }

    /**
     * Opens the example's step of the "Generated orders" test case by selecting it in the navigator, as a user does,
     * and tells whether the first table of its editor that {@code which} accepts comes to show what {@code shown}
     * asks within five seconds.
     */
    static boolean shownOnceOpenedFromTheNavigator(Path file, String stepName, Predicate<JTable> which,
            Predicate<JTable> shown) throws Exception {
        WsdlProjectPro project = ReadyApiTestApp.importExample("data-driven-project.xml", file);
        try {
            WsdlTestStep step = project.getTestSuiteList().get(0).getTestCaseList().get(1).getTestStepByName(stepName);
            ReadyApiTestApp.select(step);
            JTable table = onEdt(() -> ReadyApiTestApp.findComponents((Container) ApplicationEnvironment.getDesktop()
                    .getDesktopPanel(step).getComponent(), JTable.class).stream().filter(which).findFirst().orElseThrow());
            // Polls up to 50 times at 100 ms, so roughly five seconds, before the final check.
            for (int i = 0; i < 50 && !onEdt(() -> shown.test(table)); i++) {
                Thread.sleep(100);
            }
            return onEdt(() -> shown.test(table));
        } finally {
            // The project is removed on the EDT even when the lookup or the wait fails.
            onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        }
    }

    @Test
    void aPropertyRemovedInTheEditorLeavesTheStepAndItsConfig() throws Exception {
        WsdlDataGeneratorTestStep step = exampleOrderStep();
        DataGeneratorDesktopPanel panel = onEdt(() -> new DataGeneratorDesktopPanel(step));
        JTable table = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTable.class).get(0));
        AbstractButton remove = onEdt(() -> ReadyApiTestApp.findComponents(panel, AbstractButton.class).stream()
                .filter(button -> button.getAction() instanceof DataGeneratorDesktopPanel.RemovePropertyAction)
                .findFirst().orElseThrow());
        // Row 1 is the size property, as the confirmation message shows.
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        ReadyApiTestApp.later(remove::doClick);
        // Answers the confirmation with YES and returns its message.
        assertEquals("Remove property [size]", ReadyApiTestApp.answerOptionDialog("Remove Property", null,
                JOptionPane.YES_OPTION));

        for (int i = 0; i < 50 && step.getPropertyCount() > 1; i++) {
            Thread.sleep(100);
        }
        // A new step built from a copy of the config lists only orderId, so the removal reached
        // the config, not just the table.
        assertEquals(List.of("orderId"), onEdt(() -> List.of(new WsdlDataGeneratorTestStep(step.getTestCase(),
                (TestStepConfig) step.getConfig().copy(), false).getPropertyNames())));
        assertEquals(1, onEdt(table::getRowCount));
    }

    @Test
    void stepPropertiesChangeOnEachRunAndReadPropertiesOnEachRead() throws Exception {
        WsdlDataGeneratorTestStep step = exampleOrderStep();
        WsdlTestCase testCase = step.getTestCase();
        MockTestRunner runner = new MockTestRunner(testCase);
        MockTestRunContext context = new MockTestRunContext(runner, step);
        step.prepare(runner, context);
        step.run(runner, context);
        // Two reads give the same orderId, so reading does not advance it; runs do.
        assertEquals(List.of("1001", "1001"), List.of(step.getProperty("orderId").getValue(),
                step.getProperty("orderId").getValue()));
        step.run(runner, context);
        step.run(runner, context);
        assertEquals("1000", step.getProperty("orderId").getValue());
        // Four reads of size give S, M, L, then S again, so it advances on each read and wraps
        // after the third item.
        assertEquals(List.of("S", "M", "L", "S"), List.of(step.getProperty("size").getValue(),
                step.getProperty("size").getValue(), step.getProperty("size").getValue(), step.getProperty("size").getValue()));

        // Moves size to index 0 and renames orderId to order; the type change then applies to
        // size, now at index 0.
        step.moveProperty(1, 0);
        step.renameProperty("orderId", "order");
        step.getPropertyAt(0).setTypeName(NumberProperty.TYPE);
        // Adding a second property named order returns null, as that name is already taken.
        assertNull(step.addProperty("order", ListProperty.TYPE));
        WsdlDataGeneratorTestStep reloaded = new WsdlDataGeneratorTestStep(testCase,
                (com.eviware.soapui.config.TestStepConfig) step.getConfig().copy(), false);
        assertEquals(List.of("size", "order"), List.of(reloaded.getPropertyNames()));
        assertEquals(List.of(NumberProperty.TYPE, NumberProperty.TYPE),
                List.of(reloaded.getPropertyAt(0).getTypeName(), reloaded.getPropertyAt(1).getTypeName()));
        // size, now first, keeps its READ mode across the reload.
        assertEquals(DataGeneratorProperty.GenerateMode.READ, reloaded.getPropertyAt(0).getMode());
    }

    @Test
    void aScriptPropertyGivesWhatItsGroovyScriptReturnsAndItsEditorRunsIt() throws Exception {
        WsdlDataGeneratorTestStep step = exampleOrderStep();
        ScriptProperty property = (ScriptProperty) step.addProperty("code", ScriptProperty.TYPE);
        // The Groovy script's value is 'ORD-' plus 1+2+3, giving "ORD-6".
        property.setScript("'ORD-' + (1..3).sum()");
        MockTestRunner runner = new MockTestRunner(step.getTestCase());
        MockTestRunContext context = new MockTestRunContext(runner, step);
        step.prepare(runner, context);
        step.run(runner, context);
        assertEquals("ORD-6", step.getProperty("code").getValue());

        // The first button in the property's component runs the script and shows the result in a
        // Returned Value dialog.
        AbstractButton run = onEdt(() -> ReadyApiTestApp.findComponents(property.getComponent(), AbstractButton.class).get(0));
        ReadyApiTestApp.later(run::doClick);
        assertEquals("ORD-6", ReadyApiTestApp.closeMessageDialog("Returned Value"));

        // When the script throws, the step records the exception's message as the last returned
        // value for code.
        property.setScript("throw new IllegalStateException('no orders')");
        step.run(runner, context);
        assertEquals("no orders", step.getLastReturnedValue("code"));
    }
}
