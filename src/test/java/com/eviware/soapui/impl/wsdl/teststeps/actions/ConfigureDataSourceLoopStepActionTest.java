/*
 * Tests the Options dialog of the data source loop step in the example data-driven project, which
 * is imported to a file in a temporary directory. The test opens the dialog from the step's popup
 * menu and checks its placement and current choices. It then picks a new target step, ticks the
 * discard check box, and reads both values back from the step. The finally block removes the
 * project from the workspace even when a check fails.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigureDataSourceLoopStepActionTest {
    @Test
    void theLoopStepsOptionsSetItsTargetStepAndDiscardFlag(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("data-driven-project.xml", dir.resolve("loop.xml"));
        try {
            WsdlDataSourceLoopTestStep loop = (WsdlDataSourceLoopTestStep) project.getTestSuiteList().get(0)
                    .getTestCaseList().get(0).getTestStepByName("Next pet");
            JMenuItem options = ReadyApiTestApp.popupItem(loop, "Options");
            // The click opens a modal dialog, so it runs later while this thread waits for the
            // dialog by its title.
            ReadyApiTestApp.later(options::doClick);
            JDialog dialog = ReadyApiTestApp.waitForDialog("Data Source Loop Options");
            onEdt(() -> {
                java.awt.Rectangle owner = dialog.getOwner().getBounds();
                // The centre x of the dialog and of its owner must match to within 2 pixels.
                assertEquals(owner.getCenterX(), dialog.getBounds().getCenterX(), 2, "the dialog is centred over the main window");
                List<JComboBox> combos = ReadyApiTestApp.findComponents(dialog.getContentPane(), JComboBox.class);
                // Combo 0 shows the data source Pets, and combo 1 shows the target Wait out of two
                // choices. The task sets Pets as the target, ticks the first check box and presses
                // OK.
                assertEquals("Pets", combos.get(0).getSelectedItem());
                assertEquals("Wait", combos.get(1).getSelectedItem());
                assertEquals(2, combos.get(1).getItemCount());
                combos.get(1).setSelectedItem("Pets");
                ReadyApiTestApp.findComponents(dialog.getContentPane(), JCheckBox.class).get(0).setSelected(true);
                ReadyApiTestApp.findButton(dialog.getContentPane(), "OK").doClick();
            });
            // Runs an empty task on the event thread after OK, before the step's target and
            // discard flag are read.
            onEdt(() -> {
            });

            assertEquals("Pets", loop.getTargetStep());
            assertTrue(loop.isDiscardResults());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
