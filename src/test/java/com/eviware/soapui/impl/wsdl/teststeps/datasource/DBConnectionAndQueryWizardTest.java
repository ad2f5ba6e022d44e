/*
 * Tests a JDBC data source against an in-memory H2 table of three pets. Setup creates and fills
 * the table and binds the pets step to a JDBC source with the H2 driver. Teardown drops the table,
 * because the named in-memory database outlives each connection. One test runs a query with a
 * named parameter bound from the prepared properties, which its table edits. The other goes
 * through the wizard's chain of dialogs and checks that the driver and connection string are set
 * while the query is kept.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceDesktopPanelTest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DBConnectionAndQueryWizardTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the named H2 database alive until the JVM stops, not just while a
     * connection is open.
     */
    private static final String URL = "jdbc:h2:mem:g3pets;DB_CLOSE_DELAY=-1";
    /**
     * Kept open through each test and closed in dropDatabase.
     */
    private Connection database;
    private WsdlDataSourceTestStep step;
    private JdbcDataSource source;

    @BeforeEach
    void createDatabaseAndJdbcSource() throws Exception {
        database = DriverManager.getConnection(URL);
        try (Statement statement = database.createStatement()) {
            statement.execute("create table PETS(NAME varchar(20), SPECIES varchar(20))");
            statement.execute("insert into PETS values ('Rex', 'dog'), ('Tom', 'cat'), ('Kitty', 'cat')");
        }
        step = DataSourceDesktopPanelTest.examplePetsStep();
        source = (JdbcDataSource) step.setDataSource(JdbcDataSource.TYPE);
        source.setDriver("org.h2.Driver");
        source.setConnectionString(URL);
        // Starts reading at row 0 and clears any prepared properties left from the example step.
        step.setStartRow("0");
        step.setPreparedProperties(new StringToStringMap());
    }

    @AfterEach
    void dropDatabase() throws Exception {
        try (Statement statement = database.createStatement()) {
            statement.execute("drop table PETS");
        }
        database.close();
    }

    @Test
    void theQueryReadsRowsBoundByThePreparedPropertiesThatItsTableEdits() throws Exception {
        // :kind is bound from the prepared property of that name.
        source.setQuery("select NAME, SPECIES from PETS where SPECIES = :kind order by NAME");
        step.setPreparedProperties(new StringToStringMap(Map.of("kind", "cat")));
        JTable table = onEdt(() -> findComponents(source.getPreparedProperties(), JTable.class).get(0));
        assertEquals("cat", onEdt(() -> table.getValueAt(0, 1)));
        // Editing the table cell writes straight back to the step's prepared properties.
        onEdt(() -> table.setValueAt("dog", 0, 1));
        assertEquals("dog", step.getPreparedProperties().get("kind"));

        MockTestRunner runner = new MockTestRunner(step.getTestCase());
        MockTestRunContext context = new MockTestRunContext(runner, step);
        step.prepare(runner, context);
        // With kind = dog only Rex matches, so one row is read and the second next returns false.
        assertTrue(step.next(runner, context));
        assertEquals("Rex", step.getProperty("name").getValue());
        assertEquals("dog", step.getProperty("species").getValue());
        assertFalse(step.next(runner, context));
        step.finish(runner, context);
    }

    @Test
    void theWizardTakesTheDriverFromTheSettingsListAndKeepsTheQueryWithoutALicence() throws Exception {
        TestJdbcDriverHolder drivers = ReadyApiTestApp.injector().getInstance(TestJdbcDriverHolder.class);
        // Registers the driver only once, because the driver holder outlives each test.
        if (!drivers.hasDriver("org.h2.Driver")) {
            drivers.addDriver("org.h2.Driver");
        }
        drivers.setDriverConnectionTemplateString("org.h2.Driver", URL);
        // Clearing driver and connection string leaves the wizard to fill both in.
        source.setDriver("");
        source.setConnectionString("");
        source.setQuery("select NAME from PETS");
        JComponent settings = onEdt(source::getComponent);
        // runWizard opens dialogs one after another, so it is queued with later while this thread
        // answers them.
        ReadyApiTestApp.later(source::runWizard);

        JDialog connection = ReadyApiTestApp.waitForDialog("Configure Database Connection");
        onEdt(() -> {
            JComboBox<?> driverCombo = findComponents(connection, JComboBox.class).get(0);
            ((JComboBox<Object>) driverCombo).setSelectedItem("org.h2.Driver");
            ((JOptionPane) connection.getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
        });
        JDialog driverDialog = ReadyApiTestApp.waitForDialog("Configure driver and connection string");
        ReadyApiTestApp.later(() -> findButton(driverDialog, "OK").doClick());
        JDialog builder = ReadyApiTestApp.waitForDialog("Build SQL Query");
        // The query builder is expected to show an Enter License button.
        onEdt(() -> findButton(builder, "Enter License"));
        ReadyApiTestApp.later(() -> findButton(builder, "OK").doClick());
        // Polls up to 5 s until the driver dialog is disposed, which ends the wizard.
        for (int i = 0; i < 50 && driverDialog.isDisplayable(); i++) {
            Thread.sleep(100);
        }
        // The query set before the wizard is still there after the builder's OK.
        assertEquals("select NAME from PETS", source.getQuery());
        assertEquals(URL, ((JdbcDataSource) step.getDataSource()).getConnectionString());
        // The settings panel finds the field by its accessible name, not by its position.
        assertEquals(URL, onEdt(() -> findComponents(settings, JTextField.class).stream()
                .filter(field -> "Connection String".equals(field.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow().getText()));
        // Reads straight from the source, without a runner or context, to prove the connection the
        // wizard set up works.
        source.prepare(null, null, List.of("name"));
        assertEquals("Rex", source.next(null, null, List.of("name")).get("name"));
        source.finish(null, null);
    }
}
