/*
 * Checks ProjectResourcePanel backed by the project's database connection container. It covers
 * adding a JDBC connection through the name prompt and the configure wizard, the table's row count
 * and selection, refusal of a duplicate name, and removal of the selected connection. A two-column
 * table model and an anonymous panel subclass supply the cell values, an empty learn-about label
 * and a toolbar help link. Clicks that open dialogs go through later, and those dialogs are
 * answered by title from the test thread.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.AbstractResourceTableModel;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectResourcePanelTest {
    /**
     * Column 0 shows the connection name and every other column the connection string;
     * getColumnCount limits the table to two columns.
     */
    private static class ConnectionsModel extends AbstractResourceTableModel<DatabaseConnection> {
        @Override
        protected Object getValue(DatabaseConnection connection, int columnIndex) {
            return columnIndex == 0 ? connection.getName() : connection.getConnectionString();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }
    }

    private static AbstractButton button(ProjectResourcePanel<?> panel, String tooltip) {
        return ReadyApiTestApp.findComponents(panel, AbstractButton.class).stream()
                .filter(button -> tooltip.equals(button.getToolTipText())).findFirst().orElseThrow();
    }

    /**
     * Gives up quietly after 50 polls of 100 ms, about five seconds. The assertions that follow
     * are what report a timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void addsConfiguresAndRemovesTheProjectsConnectionsAndRefusesATakenName() throws Exception {
        ReadyApiTestApp.app();
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Resources", null);
        DefaultDatabaseConnectionContainer container = project.getDatabaseConnectionContainer();
        ProjectResourcePanel<DatabaseConnection> panel = onEdt(() -> new ProjectResourcePanel<>(project, container,
                new ConnectionsModel()) {
            @Override
            protected JLabel createLearnAboutLink() {
                return new JLabel();
            }

            @Override
            protected String getToolbarHelpLink() {
                return "https://localhost/help";
            }
        });
        // The panel must offer a button with the text Add JDBC Connection.
        assertTrue(onEdt(() -> ReadyApiTestApp.findButton(panel, "Add JDBC Connection") != null));

        ReadyApiTestApp.later(() -> button(panel, "Adds a new JDBC Connection").doClick());
        ReadyApiTestApp.answerOptionDialog("New JDBC Connection", "Pets", JOptionPane.OK_OPTION);
        java.awt.Window wizard = ReadyApiTestApp.waitForDialog("Configure Database Connection");
        onEdt(() -> {
            // Takes the last plain text field in the wizard as the connection string field.
            // Password fields are filtered out because JPasswordField extends JTextField.
            javax.swing.JTextField connectionString = ReadyApiTestApp.findComponents(wizard, javax.swing.JTextField.class)
                    .stream().filter(field -> !(field instanceof javax.swing.JPasswordField)).reduce((a, b) -> b).orElseThrow();
            connectionString.setText("jdbc:h2:mem:g6resources");
        });
        ReadyApiTestApp.answerOptionDialog("Configure Database Connection", null, JOptionPane.OK_OPTION);
        // Polls until the first connection holds a connection string after the wizard's OK.
        waitFor(() -> container.getResourceList().get(0).getConnectionString() != null);

        assertEquals(List.of("jdbc:h2:mem:g6resources"),
                container.getResourceList().stream().map(DatabaseConnection::getConnectionString).toList());
        assertEquals(1, onEdt(() -> panel.getResourceTable().getRowCount()));
        // After the add, the new connection's row is the selected one.
        assertEquals(0, onEdt(() -> panel.getResourceTable().getSelectedRow()));

        ReadyApiTestApp.later(() -> button(panel, "Adds a new JDBC Connection").doClick());
        // Reusing the name Pets must produce the error naming that connection.
        ReadyApiTestApp.answerOptionDialog("New JDBC Connection", "Pets", JOptionPane.OK_OPTION);
        assertEquals("JDBC Connection [Pets] already exists", ReadyApiTestApp.closeMessageDialog("Error"));

        // Remove acts on the selected row 0 after a Yes in the confirmation dialog.
        // answerOptionDialog returns that dialog's message.
        ReadyApiTestApp.later(() -> button(panel, "Removes the selected JDBC Connection").doClick());
        assertEquals("Remove the selected resource?",
                ReadyApiTestApp.answerOptionDialog("Remove Resource", null, JOptionPane.YES_OPTION));
        waitFor(() -> container.getResourceList().isEmpty());
        assertEquals(0, onEdt(() -> panel.getResourceTable().getRowCount()));
        // The panel is released and the project is removed, so the workspace no longer holds this
        // test's project.
        onEdt(panel::release);
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }
}
