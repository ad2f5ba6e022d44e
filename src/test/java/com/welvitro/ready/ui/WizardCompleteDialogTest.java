/*
 * Tests the two option-card dialogs shown before and after a wizard. WizardCompleteDialog is given
 * two quick-start options and a created-item combo over two new test cases. Picking the second
 * item and clicking the second card must record "Edit" and the second test case, and must hide the
 * dialog. QuickStartDialog must keep the option that was clicked, and must report null when it is
 * closed by a window-closing event. Each dialog is made visible with later, so the test thread can
 * wait for it by title and then drive its components on the EDT.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class WizardCompleteDialogTest {
    /**
     * The order is fixed, so card index 0 is "Run" and index 1 is "Edit" in both tests.
     */
    private static final List<QuickStartOption> OPTIONS = List.of(new QuickStartOption("Run", "Run the created test"),
            new QuickStartOption("Edit", "Open it in its editor"));

    @Test
    void confirmationReportsTheClickedCardAndTheChosenCreatedItem() throws Exception {
        // The shared test app must be running before its workspace is used to create the project.
        ReadyApiTestApp.app();
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Wizard result");
        try {
            var suite = project.addNewTestSuite("Suite");
            WsdlTestCase first = suite.addNewTestCase("First");
            WsdlTestCase second = suite.addNewTestCase("Second");
            WizardCompleteDialog dialog = onEdt(() -> new WizardCompleteDialog("Done", "What next?", OPTIONS,
                    new CreatedItemInfo("test case", List.of(first, second))));
            // setVisible is queued rather than waited on, so the test thread is free to wait for
            // the window titled Confirmation.
            ReadyApiTestApp.later(() -> dialog.setVisible(true));
            ReadyApiTestApp.waitForDialog("Confirmation");
            onEdt(() -> {
                // The item is chosen before the card is clicked, because the click closes the
                // dialog and getSelectedItem reports the selection made up to that moment.
                findComponents(dialog, JComboBox.class).get(0).setSelectedIndex(1);
                click(findComponents(dialog, SBOptionCard.class).get(1));
            });
            assertEquals("Edit", dialog.getSelectedOption());
            assertEquals(second, dialog.getSelectedItem());
            assertFalse(onEdt(dialog::isShowing));
        } finally {
            // The project is removed even when an assertion fails, so later tests see the
            // workspace without it.
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void quickStartKeepsThePickedOptionAndForgetsItWhenCancelled() throws Exception {
        ReadyApiTestApp.app();
        QuickStartDialog picked = onEdt(() -> new QuickStartDialog("New Functional Test", OPTIONS, null, null, "Start with"));
        ReadyApiTestApp.later(() -> picked.setVisible(true));
        JDialog shown = ReadyApiTestApp.waitForDialog("New Functional Test");
        onEdt(() -> click(findComponents(shown, SBOptionCard.class).get(0)));
        assertEquals("Run", picked.getSelectedOption());

        QuickStartDialog cancelled = onEdt(() -> new QuickStartDialog("New Functional Test", OPTIONS, null, null, "Start with"));
        ReadyApiTestApp.later(() -> cancelled.setVisible(true));
        ReadyApiTestApp.waitForDialog("New Functional Test");
        // WINDOW_CLOSING closes the dialog the way the title bar's close button does, with no card
        // clicked, so no option is recorded.
        onEdt(() -> cancelled.dispatchEvent(new java.awt.event.WindowEvent(cancelled, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertEquals(null, cancelled.getSelectedOption());
    }

    private static void click(SBOptionCard card) {
        // This MouseEvent constructor names no button, so the card has to react to the click event
        // whatever button produced it.
        card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
    }
}
