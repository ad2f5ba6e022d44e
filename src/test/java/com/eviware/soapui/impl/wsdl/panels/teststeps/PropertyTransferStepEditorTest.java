/*
 * Exercises the property transfer editor between two properties steps. `project` imports a test
 * case whose Order step holds an XML and a JSON value and whose Next step holds the targets.
 * `addStepAndOpen` inserts a transfers step after them. `addTransfer` creates a named transfer
 * through the Add dialog. `choose` fills the source and target combos in order, and `run` clicks
 * Run and returns the editor's log, which the tests match against OK or FAILED messages.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PropertyTransferStepEditorTest {
    /**
     * The XML value is entity-escaped inside the attribute, so the Order step's xml property holds
     * <order><id>42</id></order>; Next's body is JSON with an empty name and kind dog.
     */
    private static WsdlProject project(Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("transfer.xml"), "<con:soapui-project xmlns:con="
                + "'http://eviware.com/soapui/config' name='Transfers'><con:testSuite name='Suite'><con:testCase name='Case'>"
                + "<con:testStep type='properties' name='Order'><con:property name='xml' value='&lt;order&gt;&lt;id&gt;42"
                + "&lt;/id&gt;&lt;/order&gt;'/><con:property name='json' value='{\"pet\":{\"name\":\"Rex\"}}'/>"
                + "</con:testStep><con:testStep type='properties' name='Next'><con:property name='orderId' value=''/>"
                + "<con:property name='body' value='{\"name\":\"\",\"kind\":\"dog\"}'/></con:testStep>"
                + "</con:testCase></con:testSuite></con:soapui-project>");
        return (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
    }

    private static ProPropertyTransfersDesktopPanel addStepAndOpen(WsdlTestCase testCase) throws Exception {
        // Index 2 places the new step after Order and Next, so both are available as sources and
        // targets.
        PropertyTransfersTestStep step = (PropertyTransfersTestStep) onEdt(() -> testCase.insertNewStep(
                WsdlTestStepRegistry.getInstance().getFactory(PropertyTransfersTestStep.TYPE), 2,
                ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL, WsdlTestStepFactory.Source.TOOLBAR));
        return (ProPropertyTransfersDesktopPanel) FileStepEditorsTest.openEditor(step);
    }

    private static void addTransfer(ProPropertyTransfersDesktopPanel editor, String name) throws Exception {
        // Clicking later lets this thread go on to answer the modal Add Transfer dialog that the
        // click opens.
        ReadyApiTestApp.later(() -> findButton(editor, "Add").doClick());
        ReadyApiTestApp.answerOptionDialog("Add Transfer", name, JOptionPane.OK_OPTION);
        // Polls up to 50 × 100 ms, about 5 s, until the editor reports the new transfer as
        // current.
        for (int i = 0; i < 50 && onEdt(editor::getCurrentTransfer) == null; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Sets the editor's combos in component order, so arguments must follow that order: source
     * step, source property, source path language, then the same three for the target; fewer
     * arguments set only the leading combos.
     */
    private static void choose(ProPropertyTransfersDesktopPanel editor, Object... sourceAndTarget) {
        onEdt(() -> {
            List<JComboBox> combos = findComponents(editor, JComboBox.class);
            for (int i = 0; i < sourceAndTarget.length; i++) {
                combos.get(i).setSelectedItem(sourceAndTarget[i]);
            }
        });
    }

    /**
     * Reads the log in the same event-thread task as the click, so the tests rely on the transfer
     * having finished by the time doClick returns.
     */
    private static String run(ProPropertyTransfersDesktopPanel editor) {
        return onEdt(() -> {
            findButton(editor, "Run").doClick();
            return editor.getLog();
        });
    }

    @Test
    void theEditorTransfersTheNodeThatTheSourceXPathSelectsIntoTheTargetProperty(@TempDir Path dir) throws Exception {
        WsdlProject project = project(dir);
        try {
            WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
            ProPropertyTransfersDesktopPanel editor = addStepAndOpen(testCase);
            addTransfer(editor, "order id");
            choose(editor, "Order", "xml", PathLanguage.XPATH, "Next", "orderId", PathLanguage.XPATH);
            // The select-source-path button is found by its tooltip text, as it has no other name
            // here.
            AbstractButton selectSource = onEdt(() -> findComponents(editor, AbstractButton.class).stream()
                    .filter(b -> b.getToolTipText() != null && b.getToolTipText().contains("source path")).findFirst()
                    .orElseThrow());
            assertTrue(onEdt(selectSource::isEnabled));
            onEdt(() -> editor.getSourceArea().setText("/order/id"));

            String log = run(editor);
            assertTrue(log.startsWith("OK"), log);
            // /order/id selects the id node of the XML value, so 42 lands in Next's orderId.
            assertEquals("42", testCase.getTestStepByName("Next").getPropertyValue("orderId"));
            assertEquals("/order/id", editor.getCurrentTransfer().getSourcePath());

            onEdt(() -> editor.getSourceArea().setText("/order/missing"));
            log = run(editor);
            // A path that matches nothing makes the run log FAILED, with the path quoted in the
            // message.
            assertTrue(log.startsWith("FAILED") && log.contains("Missing match for Source XPath [/order/missing]"), log);

            choose(editor, "Order", "xml", PathLanguage.JSONPATH);
            // Switching only the source language to JSONPath while the source is still XML
            // disables the selection button.
            assertFalse(onEdt(selectSource::isEnabled), "an XML value offers no JSONPath selection");
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void aJsonPathTransferWritesIntoTheMemberThatTheTargetPathSelects(@TempDir Path dir) throws Exception {
        WsdlProject project = project(dir);
        try {
            WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
            ProPropertyTransfersDesktopPanel editor = addStepAndOpen(testCase);
            addTransfer(editor, "pet name");
            choose(editor, "Order", "json", PathLanguage.JSONPATH, "Next", "body", PathLanguage.JSONPATH);
            onEdt(() -> {
                editor.getSourceArea().setText("$.pet.name");
                editor.getTargetArea().setText("$.name");
            });
            String log = run(editor);
            assertTrue(log.startsWith("OK"), log);
            // Only the name member picked by $.name is replaced with Rex from $.pet.name; kind
            // stays dog.
            assertEquals("{\"name\":\"Rex\",\"kind\":\"dog\"}", testCase.getTestStepByName("Next").getPropertyValue("body"));

            onEdt(() -> editor.getTargetArea().setText("$.owner.name"));
            log = run(editor);
            // $.owner.name has no match in body, and the log reports the target path that was
            // missed.
            assertTrue(log.contains("Missing match for Target JSONPath [$.owner.name]"), log);
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
