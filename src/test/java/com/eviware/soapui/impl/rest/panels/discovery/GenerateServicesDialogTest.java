/*
 * Checks how the load-test checkbox in the service generation dialog depends on the test case
 * checkbox. The whole test runs on the event dispatch thread, where the dialog is built, clicked
 * and disposed.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateServicesDialogTest {
    @Test
    void loadTestOptionFollowsTheTestCaseOption() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            GenerateServicesDialog dialog = new GenerateServicesDialog("Generate", null, null, null);
            Container content = dialog.buildContent();
            JCheckBox testCase = checkBox(content, GenerateServicesDialog.GENERATE_TEST_CASE_CHECKBOX_TEXT);
            JCheckBox loadTest = checkBox(content, GenerateServicesDialog.CREATE_LOAD_TEST_CHECKBOX_TEXT);
            // Test suite generation starts selected, and the load test box can be ticked straight
            // away.
            assertTrue(dialog.isGenerateTestSuiteSelected());
            loadTest.doClick();
            assertTrue(dialog.isGenerateLoadTestSelected());

            // Unticking the test case option disables the load test box and clears its choice.
            // Ticking it again enables the box but leaves it unticked, so the earlier choice is
            // not brought back.
            testCase.doClick();
            assertFalse(loadTest.isEnabled());
            assertFalse(dialog.isGenerateLoadTestSelected());
            testCase.doClick();
            assertTrue(loadTest.isEnabled());
            assertFalse(dialog.isGenerateLoadTestSelected());
            dialog.dispose();
        });
    }

    /**
     * Depth-first search for the first checkbox whose text equals the given text; it returns null
     * when there is none. Matching is exact and case-sensitive.
     */
    private static JCheckBox checkBox(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JCheckBox box && text.equals(box.getText())) {
                return box;
            }
            if (component instanceof Container child && checkBox(child, text) != null) {
                return checkBox(child, text);
            }
        }
        return null;
    }
}
