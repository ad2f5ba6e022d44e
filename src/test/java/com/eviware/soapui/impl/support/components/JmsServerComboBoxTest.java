/*
 * Drives the JMS server combo box through its <Create New> entry and checks which value it holds
 * afterwards. The box starts with two entries and <None> selected. Choosing <Create New> asks for
 * a name and then opens a settings dialog for that server. The test expects a confirmed dialog to
 * add the server to the project and select it. It expects a name already in use, or a cancelled
 * settings dialog, to go back to <None> without adding a server.
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

class JmsServerComboBoxTest {
    /**
     * Polls the field on the event thread up to 50 times, 100 ms apart, which is about five
     * seconds in all. It returns quietly on timeout and leaves the failure to the assertion that
     * follows.
     */
    private static void waitForValue(XFormOptionsField field, String value) throws InterruptedException {
        for (int i = 0; i < 50 && !value.equals(onEdt(field::getValue)); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void createNewAsksForANewServerOfTheProjectAndSelectsItOrGoesBackToNone() throws Exception {
        ReadyApiTestApp.app();
        WsdlProjectPro project = new WsdlProjectPro((Workspace) null, "JMS");
        SwingXFormImpl form = new SwingXFormImpl("Queue");
        // The combo box is created and added to the form on the event thread.
        XFormOptionsField field = onEdt(() -> new JmsServerComboBox(project).addComponentToXForm(form, "JMS Server"));
        JComboBox<?> comboBox = (JComboBox<?>) form.getComponent("JMS Server");
        assertEquals("<None>", field.getValue());
        // The two entries are <None> and <Create New>; the second is the one set below.
        assertEquals(2, comboBox.getItemCount());

        // The value is set later on the event thread because the selection opens a name prompt,
        // which this thread must answer while it is shown.
        ReadyApiTestApp.later(() -> field.setValue("<Create New>"));
        ReadyApiTestApp.answerOptionDialog("New JMS Server", "Broker", JOptionPane.OK_OPTION);
        JDialog settings = ReadyApiTestApp.waitForDialog("JMS Server [Broker]");
        onEdt(() -> {
            List<JTextField> fields = ReadyApiTestApp.findComponents(settings.getContentPane(), JTextField.class);
            // The first two text fields of the settings dialog get a context factory and a
            // provider URL; the assertion below checks that the provider URL was stored.
            fields.get(0).setText("org.example.InitialContextFactory");
            fields.get(1).setText("tcp://localhost:61616");
            ReadyApiTestApp.findButton(settings.getContentPane(), "OK").doClick();
        });
        waitForValue(field, "Broker");
        assertEquals("Broker", field.getValue());
        JmsServer server = project.getJmsServerContainer().getResourceByName("Broker");
        assertEquals("tcp://localhost:61616", server.getConfiguration().getProviderUrl());

        // Broker is entered again, so no settings dialog is awaited, and the value is expected to
        // fall back to <None>.
        ReadyApiTestApp.later(() -> field.setValue("<Create New>"));
        ReadyApiTestApp.answerOptionDialog("New JMS Server", "Broker", JOptionPane.OK_OPTION);
        waitForValue(field, "<None>");
        assertEquals("<None>", field.getValue());

        ReadyApiTestApp.later(() -> field.setValue("<Create New>"));
        ReadyApiTestApp.answerOptionDialog("New JMS Server", "Second", JOptionPane.OK_OPTION);
        JDialog second = ReadyApiTestApp.waitForDialog("JMS Server [Second]");
        // Cancelling the settings for Second must not keep that server; only Broker is expected in
        // the project's list.
        onEdt(() -> ReadyApiTestApp.findButton(second.getContentPane(), "Cancel").doClick());
        waitForValue(field, "<None>");
        assertEquals(List.of("Broker"), project.getJmsServerContainer().getResourceList().stream()
                .map(JmsServer::getName).toList());
    }
}
