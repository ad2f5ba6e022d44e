/*
 * Drives the connection settings dialog of a Kafka step through its text fields and buttons, and
 * checks what a rejected save, a good save, a reset and a cancel leave in the step. Each dialog is
 * opened from a queued task by open, which then waits for the window titled "Connection Settings";
 * field edits and clicks run on the event thread. press queues its click and returns at once, so
 * the test thread is free to close the error message the save raises; click waits until the
 * handler has run. The second test switches the project to its "Test" environment and puts back
 * the default environment in finally, so tests that follow see the step without it.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaTools;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditConnectionSettingsDialogTest extends ApiConnectionStepsProject {
    @Test
    void savingChecksTheValuesAndKeepsThemInTheStep() throws Exception {
        // The test edits step 1 of the shared test case; the cast requires that step to be a Kafka
        // step.
        KafkaCommonStep step = (KafkaCommonStep) testCase.getTestStepAt(1);
        JDialog dialog = open(step);
        // The first invalid value is a URL without an http or https scheme. The max idle time of
        // 30 is valid and stays in its field for the save that later succeeds.
        type(dialog, ConnectionSettingsPanel.SCHEMA_REGISTRY_URL, "localhost:8081");
        type(dialog, ConnectionSettingsPanel.MAX_IDLE_TIME, "30");
        press(dialog, "Save");
        assertEquals("Schema Registry URL must be an http or https URL", ReadyApiTestApp.closeMessageDialog("Error"));
        type(dialog, ConnectionSettingsPanel.SCHEMA_REGISTRY_URL, "http://localhost:8081");
        // With the URL fixed, zero messages is the next rejection: the rule is a whole number
        // above 0, so 1 is the smallest value that passes.
        type(dialog, ConnectionSettingsPanel.MAX_MESSAGES, "0");
        press(dialog, "Save");
        assertEquals("Max messages received must be a whole number above 0", ReadyApiTestApp.closeMessageDialog("Error"));
        // A failed check keeps the dialog open and writes nothing, so the step's schema registry
        // URL is still null.
        assertTrue(dialog.isShowing());
        assertNull(step.getConnectionSettings().getSchemaRegistryUrl());

        type(dialog, ConnectionSettingsPanel.MAX_MESSAGES, "5");
        // click, not press, is used here: a valid save raises no message, so the call can wait on
        // the event thread until the dialog has closed.
        click(dialog, "Save");
        assertFalse(ReadyApiTestApp.onEdt(dialog::isShowing));
        assertEquals("http://localhost:8081", step.getConnectionSettings().getSchemaRegistryUrl());
        // The saved idle time is read from the step's own Kafka config rather than through
        // getConnectionSettings, which shows the save reached the stored config.
        assertEquals(30, step.getKafkaStepConfig().getConnectionSettings().getMaxIdleTime());
        assertEquals(5, step.getConnectionSettings().getMaxMessagesReceived());

        dialog = open(step);
        // Reset to Default refills the field with 60. As the next asserts show, it also writes 60
        // into the step at once, before any save.
        click(dialog, "Reset to Default");
        // The lambda below needs an effectively final copy, because dialog is reassigned.
        JDialog reset = dialog;
        assertEquals("60", ReadyApiTestApp.onEdt(() -> field(reset, ConnectionSettingsPanel.MAX_IDLE_TIME).getText()));
        assertEquals(60, step.getConnectionSettings().getMaxIdleTime());
        // Cancel after a reset restores the values saved before it: idle time 30 and the http URL.
        click(dialog, "Cancel");
        assertEquals(30, step.getConnectionSettings().getMaxIdleTime());
        assertEquals("http://localhost:8081", step.getConnectionSettings().getSchemaRegistryUrl());
    }

    @Test
    void underAnEnvironmentTheSettingsGoToTheStepsSpecForIt() throws Exception {
        // Step 0 is used here, with no settings saved to it earlier in this test.
        KafkaCommonStep step = (KafkaCommonStep) testCase.getTestStepAt(0);
        WsdlProjectPro pro = (WsdlProjectPro) project;
        // While an environment is active, the dialog reads and writes the step's spec for that
        // environment instead of its own config.
        pro.setActiveEnvironment(pro.getEnvironmentByName("Test"));
        try {
            JDialog dialog = open(step);
            // Saving unchanged values creates no settings entry in the step's spec for env-test.
            click(dialog, "Save");
            assertNull(KafkaTools.getKafkaConnectionSettingsConfigFromEnvironmentSpec(step, "env-test", false));

            dialog = open(step);
            type(dialog, ConnectionSettingsPanel.SCHEMA_REGISTRY_URL, "https://registry.test");
            click(dialog, "Save");
            assertEquals("https://registry.test",
                    KafkaTools.getKafkaConnectionSettingsConfigFromEnvironmentSpec(step, "env-test", false)
                            .getSchemaRegistryUrl());
            // The step reports the env-test URL while its own config keeps null, so the value was
            // written only to the environment spec.
            assertEquals("https://registry.test", step.getConnectionSettings().getSchemaRegistryUrl());
            assertNull(step.getKafkaStepConfig().getConnectionSettings().getSchemaRegistryUrl());

            dialog = open(step);
            // Reset removes the env-test entry at once, yet Cancel afterwards restores the saved
            // URL.
            click(dialog, "Reset to Default");
            assertNull(KafkaTools.getKafkaConnectionSettingsConfigFromEnvironmentSpec(step, "env-test", false));
            click(dialog, "Cancel");
            assertEquals("https://registry.test", step.getConnectionSettings().getSchemaRegistryUrl());
        } finally {
            pro.setActiveEnvironment(DefaultEnvironment.getInstance());
        }
    }

    private static JDialog open(KafkaCommonStep step) throws InterruptedException {
        // The dialog is shown from a queued task so this thread can go on to waitForDialog, which
        // finds the window by its title.
        ReadyApiTestApp.later(() -> UISupport.showDialog(new EditConnectionSettingsDialog(step)));
        return ReadyApiTestApp.waitForDialog("Connection Settings");
    }

    private static JTextField field(Container dialog, String name) {
        // Fields are matched by component name, which is given by the ConnectionSettingsPanel
        // constants; orElseThrow fails the test if no field has that name.
        return ReadyApiTestApp.findComponents(dialog, JTextField.class).stream()
                .filter(field -> name.equals(field.getName())).findFirst().orElseThrow();
    }

    private static void type(Container dialog, String name, String text) {
        ReadyApiTestApp.onEdt(() -> field(dialog, name).setText(text));
    }

    /**
     * Presses a button that opens a message dialog, without waiting for it.
     */
    private static void press(JDialog dialog, String button) {
        ReadyApiTestApp.later(() -> ReadyApiTestApp.findButton(dialog.getContentPane(), button).doClick());
    }

    private static void click(JDialog dialog, String button) {
        // onEdt runs the click on the event thread and waits for it, so asserts that follow see
        // the handler's effects.
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(dialog.getContentPane(), button).doClick());
    }
}
