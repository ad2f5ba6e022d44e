/*
 * Drives the JDBC test step editor against a shared in-memory H2 table. Each test imports a
 * one-step project, opens the step's desktop panel, and runs the query through the panel's submit
 * button. `run` then polls the response area until text appears. `removeProject` drops the
 * imported project after every test, so each test starts from a fresh workspace entry.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JdbcRequestStepEditorTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the table created once in createDatabase is still there when the step connects later.
     */
    private static final String URL = "jdbc:h2:mem:g6jdbc;DB_CLOSE_DELAY=-1";
    /**
     * The step's :kind parameter is bound to the ${#Project#kind} expression, so the query only
     * returns rows once the project property kind is set.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Jdbc'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'><con:testStep type='jdbc' name='Pets'><con:config>"
            + "<con:driver>org.h2.Driver</con:driver><con:connectionString>" + URL + "</con:connectionString>"
            + "<con:query>select name, kind from pet where kind = :kind</con:query></con:config>"
            + "<con:property name='kind' value='${#Project#kind}'/></con:testStep>"
            + "</con:testCase></con:testSuite></con:soapui-project>";
    @TempDir
    Path dir;
    private WsdlProjectPro project;

    /**
     * Runs once per class; deleting before inserting keeps exactly the two rows Rex/dog and
     * Tom/cat even if the named database already holds data.
     */
    @BeforeAll
    static void createDatabase() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL)) {
            connection.createStatement().execute("create table if not exists pet(name varchar(20), kind varchar(20));"
                    + "delete from pet; insert into pet values ('Rex', 'dog'), ('Tom', 'cat')");
        }
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Writes the project XML into the temp directory, imports it, and opens the editor for its
     * only step; the field project is assigned here so removeProject can drop it.
     */
    private ProJdbcRequestTestStepDesktopPanel open() throws Exception {
        ReadyApiTestApp.app();
        project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace()
                .importProject(Files.writeString(dir.resolve("jdbc.xml"), PROJECT).toString());
        // Setting kind to dog makes the expanded :kind parameter select only Rex, which the first
        // test checks.
        project.addProperty("kind").setValue("dog");
        ProJdbcRequestTestStep step = (ProJdbcRequestTestStep) project.getTestSuiteList().get(0).getTestCaseList()
                .get(0).getTestStepAt(0);
        ReadyApiTestApp.select(step);
        // Panels are fetched on the event dispatch thread because the desktop builds Swing
        // components.
        return onEdt(() -> (ProJdbcRequestTestStepDesktopPanel) ApplicationEnvironment.getDesktop().getDesktopPanel(step));
    }

    /**
     * Submits the panel's query and returns what the response area shows, waiting up to 100 × 100
     * ms, about 10 s, for the asynchronous result.
     */
    private static String run(ProJdbcRequestTestStepDesktopPanel panel) throws InterruptedException {
        // Clearing first keeps an earlier response from ending the wait loop before the new run
        // has written anything.
        onEdt(() -> panel.responseArea.setText(""));
        onEdt(() -> panel.submitButton.doClick());
        Supplier<String> response = () -> onEdt(() -> panel.responseArea.getText());
        for (int i = 0; i < 100 && response.get().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return response.get();
    }

    @Test
    void runsTheQueryWithItsExpandedParametersAndShowsSqlErrors() throws Exception {
        ProJdbcRequestTestStepDesktopPanel panel = open();

        String rows = run(panel);
        assertTrue(rows.contains("<Column name=\"NAME\">Rex</Column>"), rows);
        assertFalse(rows.contains("Tom"), rows);

        // A misspelled keyword makes H2 throw a syntax error, which the panel is expected to show
        // as text.
        onEdt(() -> panel.queryArea.setText("selec name from pet"));
        String error = run(panel);
        assertTrue(error.startsWith("org.h2.jdbc.JdbcSQLSyntaxErrorException: Syntax error"), error);
        // The error text appears only in the area; the request itself keeps no response object.
        assertNull(panel.getJdbcRequestTestStep().getJdbcRequest().getResponse());
    }

    @Test
    void aChosenProjectConnectionReplacesTheStepsOwnSettings() throws Exception {
        ProJdbcRequestTestStepDesktopPanel panel = open();
        project.getDatabaseConnectionContainer().addResource(new DatabaseConnection("Pets DB", "org.h2.Driver", URL));
        ProJdbcRequestTestStep step = (ProJdbcRequestTestStep) panel.getJdbcRequestTestStep();
        // An unknown driver in the step's own field means the later successful run can only have
        // used the chosen project connection.
        onEdt(() -> panel.driverTextField.setText("no.such.Driver"));
        @SuppressWarnings("unchecked")
        JComboBox<String> combo = onEdt(() -> ReadyApiTestApp.findComponents(panel, JComboBox.class).stream()
                .filter(box -> "DB Connection".equals(box.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow());
        onEdt(() -> {
            combo.getUI().setPopupVisible(combo, true);
            combo.getUI().setPopupVisible(combo, false);
            combo.setSelectedItem("Pets DB");
        });
        // Declines the New Connection dialog the selection raises, and the assertions then expect
        // the step to refer to the named connection.
        ReadyApiTestApp.answerOptionDialog("New Connection", null, JOptionPane.NO_OPTION);

        assertEquals("Pets DB", step.getDbConnectionName());
        assertFalse(onEdt(() -> panel.driverTextField.isEnabled()));
        // Rex comes back because the connection's H2 driver and URL are used, not the broken
        // driver text.
        assertTrue(run(panel).contains("Rex"));

        // Choosing <None> clears the connection name and re-enables the step's own driver field.
        onEdt(() -> combo.setSelectedItem("<None>"));
        assertNull(step.getDbConnectionName());
        assertTrue(onEdt(() -> panel.driverTextField.isEnabled()));
    }
}
