/*
 * Tests the project environments editor and the toolbar environment selector through their Swing
 * widgets. Each test imports the pet store example into a temporary folder and registers itself on
 * the event bus, so environmentModified collects the name carried by each
 * EnvironmentModifiedMessage. Cleanup closes open dialogs, unregisters from the bus and removes
 * the project. Buttons are found either by the class of their action or by its short description.
 * Clicks that open modal dialogs are queued with later, and waitFor polls a condition on the event
 * thread for about ten seconds.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.environment.AddNewEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.CloneEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.MoveEnvironmentDownAction;
import com.eviware.soapui.impl.wsdl.actions.environment.RemoveEnvironmentAction;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.ready.actions.EnvironmentsActionFromGlobalBar;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.functional.view.EnvironmentsToolbarComboBox;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.engio.mbassy.listener.Handler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.answerOptionDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.closeMessageDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EnvironmentsEditorTest {
    @TempDir
    Path dir;
    private WsdlProjectPro project;
    /**
     * Filled by environmentModified as messages arrive. The endpoint test waits until "Dev"
     * appears in it.
     */
    private final List<String> modifiedEnvironments = new ArrayList<>();

    @BeforeEach
    void openProject() throws Exception {
        project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("environments.xml"));
        // Registering this instance lets the bus call its @Handler method.
        EventBus.getEventBus().register(this);
    }

    @AfterEach
    void closeProject() {
        // A failed check leaves no dialog behind for the next test.
        onEdt(() -> Arrays.stream(java.awt.Window.getWindows()).filter(JDialog.class::isInstance).forEach(java.awt.Window::dispose));
        // Unregistered before the project is removed, so this instance receives no further
        // messages.
        EventBus.getEventBus().unregister(this);
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Handler
    public void environmentModified(EnvironmentModifiedMessage message) {
        modifiedEnvironments.add(message.getEnvironmentName());
    }

    @Test
    @SuppressWarnings("unchecked")
    void toolbarSelectorSwitchesTheEnvironmentAndOpensTheEditor() throws Exception {
        Environment dev = project.addEnvironment("Dev");
        ReadyApiTestApp.select(project);
        // Several combo boxes can sit on the main toolbar, so the environment selector is picked
        // out by its accessible name.
        SBComboBox<String> comboBox = onEdt(() -> findComponents(ReadyApiTestApp.app().getMainToolbar(), SBComboBox.class).stream()
                .filter(box -> EnvironmentsToolbarComboBox.ENVIRONMENTS_TOOLBAR_COMBOBOX_NAME.equals(box.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow());
        // The first item opens the editor; after it come No Environment and then the project's
        // environments in order.
        assertEquals(List.of("Configure Environments", "No Environment", "Dev"), onEdt(() -> List.of(
                comboBox.getItemAt(0), comboBox.getItemAt(1), comboBox.getItemAt(2))));
        assertEquals("No Environment", onEdt(() -> comboBox.getSelectedItem()));

        onEdt(() -> comboBox.setSelectedItem("Dev"));
        assertEquals(dev, project.getActiveEnvironment());
        // A new environment shows up in the box at once.
        project.addEnvironment("Prod");
        // Four items: the two fixed entries plus Dev and Prod.
        assertEquals(4, (int) onEdt(comboBox::getItemCount));

        // Choosing the Configure entry opens the editor and puts the selection back to Dev, so the
        // active environment does not change.
        onEdt(() -> comboBox.setSelectedItem("Configure Environments"));
        JDialog editor = waitForDialog("Environments - Pet Store");
        assertEquals("Dev", onEdt(() -> comboBox.getSelectedItem()));
        assertEquals(dev, project.getActiveEnvironment());
        JList<String> list = onEdt(() -> findComponents(editor, JList.class).getFirst());
        // The list marks the active environment with "(active)" and starts with it selected.
        assertEquals("Dev (active)", onEdt(list::getSelectedValue));
        onEdt(editor::dispose);
    }

    @Test
    void editorAddsClonesMovesAndDeletesEnvironments() throws Exception {
        JDialog editor = openEditor();
        press(editor, AddNewEnvironmentAction.class);
        JDialog create = waitForDialog("New Environment");
        onEdt(() -> findComponents(create, JTextField.class).getFirst().setText("Staging"));
        onEdt(() -> ReadyApiTestApp.findButton(create, "OK").doClick());
        // No Environment is part of the names array but not of getEnvironmentCount, which stays 1
        // further down with only Staging.
        waitForEnvironments("No Environment", "Staging");
        EnvironmentImpl staging = (EnvironmentImpl) project.getEnvironmentByName("Staging");
        // An environment created in the editor starts with the project's REST endpoint for the Pet
        // Store API.
        assertEquals("https://petstore.example/v1",
                staging.getService("Pet Store API", ServiceConfig.Type.REST).getEndpoint().getEndpointString());
        assertEquals("Staging", onEdt(() -> findComponents(editor, JList.class).getFirst().getSelectedValue()));

        // A name that is taken is refused.
        press(editor, AddNewEnvironmentAction.class);
        JDialog again = waitForDialog("New Environment");
        onEdt(() -> findComponents(again, JTextField.class).getFirst().setText("Staging"));
        onEdt(() -> ReadyApiTestApp.findButton(again, "OK").doClick());
        // The duplicate name is refused with an error, and the count shows that no second Staging
        // was added.
        assertEquals("An environment named \"Staging\" already exists.", closeMessageDialog("Error"));
        assertEquals(1, project.getEnvironmentCount());

        press(editor, CloneEnvironmentAction.class);
        answerOptionDialog("Clone Environment", "Staging", JOptionPane.OK_OPTION);
        // The clone needs a name of its own: asked again, prefilled.
        answerOptionDialog("Rename Environment", "QA", JOptionPane.OK_OPTION);
        waitForEnvironments("No Environment", "Staging", "QA");
        assertEquals("https://petstore.example/v1", ((EnvironmentImpl) project.getEnvironmentByName("QA"))
                .getService("Pet Store API", ServiceConfig.Type.REST).getEndpoint().getEndpointString());

        // Index 1 is Staging. Moving it down swaps it with QA and keeps it selected.
        onEdt(() -> findComponents(editor, JList.class).getFirst().setSelectedIndex(1));
        press(editor, MoveEnvironmentDownAction.class);
        waitForEnvironments("No Environment", "QA", "Staging");
        assertEquals("Staging", onEdt(() -> findComponents(editor, JList.class).getFirst().getSelectedValue()));

        press(editor, RemoveEnvironmentAction.class);
        // The confirmation text is returned by answerOptionDialog. The environment deleted is the
        // selected one, Staging.
        assertEquals("Delete the selected environment?", answerOptionDialog("Delete Environment", null, JOptionPane.YES_OPTION));
        waitForEnvironments("No Environment", "QA");
        assertNull(project.getEnvironmentByName("Staging"));
        onEdt(editor::dispose);
    }

    @Test
    void editorEditsAndAddsTheEndpointsOfAnEnvironment() throws Exception {
        EnvironmentImpl dev = (EnvironmentImpl) project.addEnvironment("Dev");
        JDialog editor = openEditor();
        // Index 1 is Dev, the only environment after No Environment.
        onEdt(() -> findComponents(editor, JList.class).getFirst().setSelectedIndex(1));
        JTabbedPane tabs = onEdt(() -> findComponents(editor, JTabbedPane.class).getFirst());
        onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("REST")));
        JTable restTable = onEdt(() -> findComponents((java.awt.Container) tabs.getSelectedComponent(), JTable.class).getFirst());
        // Dev was added through the project API and has no REST row yet, unlike the environment
        // created in the editor in the test above.
        assertEquals(0, (int) onEdt(restTable::getRowCount));

        // This uses the file's own findButton, which matches by the action's short description.
        later(() -> findButton((java.awt.Container) tabs.getSelectedComponent(), "Add service values").doClick());
        JDialog add = waitForDialog("Add Endpoint");
        onEdt(() -> findComponents(add, JTextField.class).getFirst().setText("https://dev.petstore.example"));
        onEdt(() -> ReadyApiTestApp.findButton(add, "OK").doClick());
        waitFor(() -> restTable.getRowCount() == 1);
        // Column 1 of the REST table shows the endpoint.
        assertEquals("https://dev.petstore.example", onEdt(() -> restTable.getValueAt(0, 1)));
        assertEquals("https://dev.petstore.example",
                dev.getService("Pet Store API", ServiceConfig.Type.REST).getEndpoint().getEndpointString());

        onEdt(() -> restTable.setRowSelectionInterval(0, 0));
        later(() -> findButton((java.awt.Container) tabs.getSelectedComponent(), "Edit service values").doClick());
        JDialog edit = waitForDialog("Edit Endpoint");
        // A blank endpoint is refused, and the dialog stays.
        onEdt(() -> findComponents(edit, JTextField.class).getFirst().setText(" "));
        // Queued with later, not run with onEdt, because the refusal opens an error dialog that
        // would block the event thread.
        later(() -> ReadyApiTestApp.findButton(edit, "OK").doClick());
        closeMessageDialog("Error");
        onEdt(() -> findComponents(edit, JTextField.class).getFirst().setText("https://qa.petstore.example"));
        onEdt(() -> ReadyApiTestApp.findButton(edit, "OK").doClick());
        waitFor(() -> "https://qa.petstore.example".equals(restTable.getValueAt(0, 1)));
        assertEquals("https://qa.petstore.example",
                dev.getService("Pet Store API", ServiceConfig.Type.REST).getEndpoint().getEndpointString());
        // The edit is announced on the event bus under the environment's name.
        waitFor(() -> modifiedEnvironments.contains("Dev"));
        // The editor worked on Dev without switching the project to it.
        assertFalse(project.isEnvironmentMode());

        onEdt(() -> restTable.setRowSelectionInterval(0, 0));
        later(() -> findButton((java.awt.Container) tabs.getSelectedComponent(), "Deletes the selected endpoint from the list").doClick());
        answerOptionDialog("Delete Endpoint", null, JOptionPane.YES_OPTION);
        waitFor(() -> restTable.getRowCount() == 0);
        // Deleting the only endpoint removes the whole REST service entry from Dev's config as
        // well.
        assertNull(dev.getService("Pet Store API", ServiceConfig.Type.REST));
        assertEquals(0, dev.getConfig().sizeOfServiceArray());
        onEdt(editor::dispose);
    }

    private JDialog openEditor() throws InterruptedException {
        later(() -> new EnvironmentsActionFromGlobalBar().perform(project, null));
        return waitForDialog("Environments - Pet Store");
    }

    /**
     * Queues a click on the first button whose action is an instance of the given class. If none
     * exists, orElseThrow throws inside the queued task, not on the test thread.
     */
    private static void press(JDialog editor, Class<?> actionType) {
        later(() -> findComponents(editor, AbstractButton.class).stream()
                .filter(button -> actionType.isInstance(button.getAction()))
                .findFirst().orElseThrow().doClick());
    }

    /**
     * Unlike the test app's findButton used for the OK buttons, this one matches a button by its
     * action's short description.
     */
    private static AbstractButton findButton(java.awt.Container container, String description) {
        return findComponents(container, AbstractButton.class).stream()
                .filter(button -> button.getAction() != null && description.equals(button.getAction().getValue(javax.swing.Action.SHORT_DESCRIPTION)))
                .findFirst().orElseThrow();
    }

    /**
     * Waits until the names match in order, then asserts them, so a timeout reports the expected
     * and the actual arrays.
     */
    private void waitForEnvironments(String... names) throws InterruptedException {
        waitFor(() -> Arrays.equals(names, project.getEnvironmentNames()));
        assertArrayEquals(names, project.getEnvironmentNames());
    }

    /**
     * Checks the condition on the event thread up to 100 times, 100 ms apart, then asserts it once
     * more, so it fails after about ten seconds.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !onEdt(condition::getAsBoolean); i++) {
            Thread.sleep(100);
        }
        assertTrue(onEdt(condition::getAsBoolean));
    }
}
