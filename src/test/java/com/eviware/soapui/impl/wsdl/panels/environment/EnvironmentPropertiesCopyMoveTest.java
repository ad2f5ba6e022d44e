/*
 * Drives the environments editor dialog end to end to check that properties can be copied or moved
 * from one environment to another. Each test imports the pet store example into a fresh temporary
 * folder, adds environments through the project API, opens the editor through the global-bar
 * action and then works its widgets on the Swing event thread. Clicks that open a dialog are
 * queued with later, so the test thread stays free to wait for that dialog. Cleanup disposes every
 * open dialog and then removes the project from the workspace.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.ready.actions.EnvironmentsActionFromGlobalBar;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class EnvironmentPropertiesCopyMoveTest {
    @TempDir
    Path dir;
    /**
     * Set by openProject before each test and removed from the workspace again by closeProject.
     */
    private WsdlProjectPro project;

    @BeforeEach
    void openProject() throws Exception {
        project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("properties.xml"));
    }

    @AfterEach
    void closeProject() {
        // Disposes any dialog that a failed assertion left open, so the next test's waitForDialog
        // cannot pick up a stale window. It runs before the project is removed.
        onEdt(() -> Arrays.stream(java.awt.Window.getWindows()).filter(JDialog.class::isInstance).forEach(java.awt.Window::dispose));
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void checkedPropertiesAreCopiedOrMovedToTheEnvironmentChosenInTheDialog() throws Exception {
        EnvironmentImpl staging = (EnvironmentImpl) project.addEnvironment("Staging");
        EnvironmentImpl qa = (EnvironmentImpl) project.addEnvironment("QA");
        // Only Staging gets a value, so the checks below can tell a copy from a move. The table
        // then shows that value at row 1, column 2.
        staging.getProperty("baseUrl").setValue("https://staging.petstore.example");
        // The action opens the editor dialog, so it is queued with later and the test thread waits
        // for the dialog by its title.
        later(() -> new EnvironmentsActionFromGlobalBar().perform(project, null));
        JDialog editor = waitForDialog("Environments - Pet Store");
        onEdt(() -> findComponents(editor, JList.class).getFirst().setSelectedValue("Staging", false));
        JTabbedPane tabs = onEdt(() -> findComponents(editor, JTabbedPane.class).getFirst());
        onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Properties")));
        EnvironmentPropertyHolderTable table = onEdt(() -> (EnvironmentPropertyHolderTable) tabs.getSelectedComponent());
        assertEquals("https://staging.petstore.example", onEdt(() -> table.getPropertiesTable().getValueAt(1, 2)));

        // Copy and Move need a highlighted row and act on the checked properties. The source environment is no
        // choice of the dialog; "No Environment" is.
        onEdt(() -> table.getPropertiesTable().setRowSelectionInterval(0, 0));
        // Column 0 of the model is the check box. Row 1 is checked while row 0 is highlighted, so
        // the copy has to follow the check, not the highlight.
        onEdt(() -> table.getPropertiesModel().setValueAt(true, 1, 0));
        later(() -> press(table, "Copy the selected property to another environment"));
        JDialog copy = waitForDialog("Copy Properties");
        JComboBox<?> targets = onEdt(() -> findComponents(copy, JComboBox.class).getFirst());
        // Only two choices are offered, the project-level No Environment and QA. Staging, the
        // source, is not one of them.
        assertEquals(List.of("No Environment", "QA"), onEdt(() -> List.of(targets.getItemAt(0), targets.getItemAt(1))));
        onEdt(() -> targets.setSelectedItem("QA"));
        onEdt(() -> findButton(copy, "Copy").doClick());
        // The transfer runs on the event thread once the dialog has closed.
        onEdt(() -> {
        });
        // The copy writes QA's value, leaves Staging's value as it was, and clears the check box
        // of row 1.
        assertEquals("https://staging.petstore.example", qa.getProperty("baseUrl").getValue());
        assertEquals("https://staging.petstore.example", staging.getProperty("baseUrl").getValue());
        assertEquals(Boolean.FALSE, onEdt(() -> table.getPropertiesModel().getValueAt(1, 0)));

        // Without a checked property the highlighted row is moved; the source keeps no value.
        onEdt(() -> table.getPropertiesTable().setRowSelectionInterval(1, 1));
        later(() -> press(table, "Move the selected property to another environment"));
        JDialog move = waitForDialog("Move Properties");
        // No Environment stands for the project itself, so the moved value is read back through
        // project.getProperty below.
        onEdt(() -> findComponents(move, JComboBox.class).getFirst().setSelectedItem("No Environment"));
        onEdt(() -> findButton(move, "Move").doClick());
        // The same empty hop as after Copy lets the queued transfer finish before the values are
        // read.
        onEdt(() -> {
        });
        assertEquals("https://staging.petstore.example", project.getProperty("baseUrl").getValue());
        assertNull(staging.getProperty("baseUrl").getValue());
        onEdt(editor::dispose);
    }

    /**
     * Clicks the first button inside the table whose action's short description equals the given
     * text. orElseThrow throws NoSuchElementException when no button matches. The callers run it
     * through later, so it runs on the event thread.
     */
    private static void press(EnvironmentPropertyHolderTable table, String description) {
        findComponents(table, AbstractButton.class).stream()
                .filter(button -> button.getAction() != null
                        && description.equals(button.getAction().getValue(javax.swing.Action.SHORT_DESCRIPTION)))
                .findFirst().orElseThrow().doClick();
    }
}
