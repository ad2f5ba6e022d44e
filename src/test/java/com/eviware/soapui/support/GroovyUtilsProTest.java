/*
 * Runs a Groovy test step that reaches a database through a connection the project defines by
 * name. `importTestCase` writes a one-step project file holding the script, imports it into the
 * workspace, keeps the project in a field and returns its only test case. Each test then adds a
 * `DatabaseConnection` to the project's connection container, runs the case and reads the runner's
 * status, results and context properties. `removeProject` takes the project out of the workspace
 * after each test, so later tests start without it.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GroovyUtilsProTest {
    /**
     * Builds both a Groovy `Sql` and a raw JDBC connection from the connection named 'pets'. It
     * creates and fills a one-column table, reads back the first row and stores the pet name and
     * the database product name as context properties for the test to assert. It closes both
     * connections at the end.
     */
    private static final String SCRIPT = "def sql = new com.eviware.soapui.support.GroovyUtilsPro(context).getGroovySql('pets')\n"
            + "sql.execute('create table if not exists pet(name varchar(20))')\n"
            + "sql.execute(\"insert into pet values('Rex')\")\n"
            + "context.setProperty('pet', sql.firstRow('select name from pet').name)\n"
            + "def jdbc = new com.eviware.soapui.support.GroovyUtilsPro(context).getJdbcConnection('pets')\n"
            + "context.setProperty('product', jdbc.metaData.databaseProductName)\n"
            + "jdbc.close(); sql.close()";
    /**
     * JUnit gives each test a fresh temporary directory for the project file.
     */
    @TempDir
    Path dir;
    /**
     * Set by `importTestCase` and read by `removeProject`, which ties each test to the project it
     * imported.
     */
    private WsdlProjectPro project;

    private WsdlTestCase importTestCase(String script) throws Exception {
        ReadyApiTestApp.app();
        // The script goes in a CDATA section so its quotes and parentheses are not parsed as XML;
        // a script must not itself contain the CDATA end marker.
        Path file = Files.writeString(dir.resolve("groovy-sql.xml"),
                "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Sql'>"
                        + "<con:testSuite name='Suite'><con:testCase name='Case'><con:testStep type='groovy' name='Query'>"
                        + "<con:config><script><![CDATA[" + script + "]]></script></con:config></con:testStep>"
                        + "</con:testCase></con:testSuite></con:soapui-project>");
        project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        return project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void aScriptQueriesTheProjectsNamedConnectionWithItsPassword() throws Exception {
        WsdlTestCase testCase = importTestCase(SCRIPT);
        // An in-memory H2 database; `DB_CLOSE_DELAY=-1` keeps it alive after a connection closes,
        // so data written through one connection is seen by the other. The password is set on the
        // connection apart from the connection string.
        DatabaseConnection connection = new DatabaseConnection("pets", "org.h2.Driver",
                "jdbc:h2:mem:g6groovy;DB_CLOSE_DELAY=-1;USER=sa;PASSWORD=PASS_VALUE");
        connection.setPassword("$ecret");
        project.getDatabaseConnectionContainer().addResource(connection);

        WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), false);

        // `getReason()` is the failure message, so a failed run shows why.
        assertEquals(TestRunner.Status.FINISHED, runner.getStatus(), runner.getReason());
        assertEquals("Rex", runner.getRunContext().getProperty("pet"));
        // "H2" is the product name the H2 driver reports in its metadata.
        assertEquals("H2", runner.getRunContext().getProperty("product"));
    }

    @Test
    void aConnectionWithoutConnectionStringFailsTheScript() throws Exception {
        WsdlTestCase testCase = importTestCase("new com.eviware.soapui.support.GroovyUtilsPro(context).getGroovySql('blank')");
        // A connection string of a single space counts as empty; the script's first result message
        // must then name the empty driver or string.
        project.getDatabaseConnectionContainer().addResource(new DatabaseConnection("blank", "org.h2.Driver", " "));

        WsdlTestCaseRunner runner = testCase.run(new StringToObjectMap(), false);

        assertEquals(TestRunner.Status.FAILED, runner.getStatus());
        assertTrue(runner.getResults().get(0).getMessages()[0].contains("Driver or Connection String are empty"),
                runner.getResults().get(0).getMessages()[0]);
    }
}
