/*
 * Runs a small imported project with a failing test case, Checkout, and a passing one, Browse. It
 * then makes reports through the report button in a suite or test case editor and reads back the
 * files written. reportButton opens the item's editor, records the dialog title and returns its
 * CreateReportAction. report fills in and confirms that dialog, and allureStatuses collects each
 * test case's status from the JSON result files. Output folders point into the temporary folder,
 * set through settings or, for data exports, typed into the dialog, so the assertions can read
 * fixed file names.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.TestEditorsWiring;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateReportActionReportsTest {
    /**
     * Checkout's only step asserts 1 == 2 and fails; Browse's step evaluates 1 and passes, giving
     * one failed case and one passed case.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Reports'>"
            + "<con:testSuite name='Suite'><con:testCase name='Checkout'>"
            + "<con:testStep type='groovy' name='Pay'><con:config><script>assert 1 == 2</script></con:config></con:testStep>"
            + "</con:testCase><con:testCase name='Browse'>"
            + "<con:testStep type='groovy' name='Look'><con:config><script>1</script></con:config></con:testStep>"
            + "</con:testCase></con:testSuite></con:soapui-project>";
    @TempDir
    Path dir;
    private String title;

    @Test
    void aSuitesReportsHoldItsLastRunsTestCasesAndItsCounts() throws Exception {
        WsdlProject project = open();
        WsdlTestSuite suite = project.getTestSuiteList().get(0);
        CreateReportAction action = reportButton(suite);
        // The suite is run twice, yet the assertions expect two tests and one status per case, so
        // the reports are expected to reflect the last run only.
        suite.run(new StringToObjectMap(), false, false);
        suite.run(new StringToObjectMap(), false, false);

        ApplicationEnvironment.getSettings().setString("GeneratableJUnitReport@Folder", dir.toString());
        report(action, "JUnit-Style HTML Report", null);
        String failures = Files.readString(dir.resolve("alltests-fails.html"));
        assertTrue(failures.contains("Checkout") && failures.contains("assert 1 == 2"), failures);
        assertTrue(Files.readString(dir.resolve("report.xml")).contains("tests=\"2\""));

        // The TreeMap sorts by name, so Browse comes before Checkout in the string.
        assertEquals("{Browse=passed, Checkout=failed}", allureStatuses(action).toString());

        report(action, "Data Export", "CSV");
        String rows = Files.readString(dir.resolve("TestsuiteMetrics.csv"));
        // Two cases with one step each and no assertions give counts of 2, 2 and 0.
        assertTrue(rows.contains("Number of TestCases\",\"2\"") && rows.contains("Number of TestSteps\",\"2\"")
                && rows.contains("Number of Assertions\",\"0\""), rows);
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void aTestCasesAllureAndExportReportsHoldItsRunsAndItsCounts() throws Exception {
        WsdlProject project = open();
        var testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        CreateReportAction action = reportButton(testCase);
        // A single run of Checkout alone, whose one step gives the step count of 1 below.
        testCase.run(new StringToObjectMap(), false);

        assertEquals("{Checkout=failed}", allureStatuses(action).toString());

        report(action, "Data Export", "XML");
        String xml = Files.readString(dir.resolve("TestcaseMetrics.xml"));
        assertTrue(xml.contains("<name>Number of TestSteps</name>") && xml.contains("<value>1</value>"), xml);
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    private WsdlProject open() throws Exception {
        ReadyApiTestApp.app();
        // Editor registration comes before any item is selected, because reportButton opens the
        // item's editor.
        TestEditorsWiring.register(ReadyApiTestApp.injector());
        Path file = Files.writeString(dir.resolve("reports.xml"), PROJECT);
        return (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
    }

    private CreateReportAction reportButton(ModelItem item) {
        // The report dialog and the message that follows both use this title, and report waits for
        // it.
        title = "Report of " + item.getName();
        ReadyApiTestApp.select(item);
        // Returns the action of the first button in the item's editor whose action is a
        // CreateReportAction.
        return onEdt(() -> (CreateReportAction) findComponents(ApplicationEnvironment.getDesktop().getDesktopPanel(item)
                .getComponent(), AbstractButton.class).stream().filter(b -> b.getAction() instanceof CreateReportAction)
                .findFirst().orElseThrow().getAction());
    }

    /**
     * The status of each test case in the Allure result files that the editor's Allure report writes.
     */
    private TreeMap<String, String> allureStatuses(CreateReportAction action) throws Exception {
        ApplicationEnvironment.getSettings().setString("GeneratableAllureReport@Folder", dir.resolve("allure").toString());
        report(action, "Allure Report", null);
        TreeMap<String, String> statuses = new TreeMap<>();
        try (Stream<Path> files = Files.list(dir.resolve("allure"))) {
            for (Path result : files.toList()) {
                var json = new ObjectMapper().readTree(result.toFile());
                // If one name appears in more than one result file, merge joins the statuses with
                // a comma, so a duplicate run would show as failed,failed and fail the string
                // comparison.
                statuses.merge(json.get("name").asText(), json.get("status").asText(), (a, b) -> a + "," + b);
            }
        }
        return statuses;
    }

    /**
     * Chooses the report in the dialog of the editor's report button, for a data export all its data sets in this
     * format with a header row into the temporary folder, and presses OK.
     */
    private void report(CreateReportAction action, String choice, String format) throws Exception {
        // createReport is started later because it shows the dialog that this thread fills in.
        ReadyApiTestApp.later(action::createReport);
        JDialog dialog = ReadyApiTestApp.waitForDialog(title);
        onEdt(() -> {
            // The first combo box in the dialog chooses the report.
            findComponents(dialog, JComboBox.class).get(0).setSelectedItem(choice);
            if (format != null) {
                JList<?> dataSets = shown(dialog, JList.class);
                // Selects every data set; for example, with 3 listed this selects indexes 0 to 2.
                dataSets.setSelectionInterval(0, dataSets.getModel().getSize() - 1);
                shown(dialog, JComboBox.class).setSelectedItem(format);
                shown(dialog, JCheckBox.class).setSelected(true);
                shown(dialog, JTextField.class).setText(dir.toString());
            }
        });
        // OK is pressed, and the closed message is expected to report where the report was
        // written.
        ReadyApiTestApp.answerOptionDialog(title, null, JOptionPane.OK_OPTION);
        assertTrue(ReadyApiTestApp.closeMessageDialog(title).startsWith("The report was written to"));
    }

    private static <T extends Component> T shown(JDialog dialog, Class<T> type) {
        // Among showing combo boxes the first is the report chooser, so one is skipped to reach
        // the format box; for other types the first showing one is taken.
        return findComponents(dialog, type).stream().filter(Component::isShowing).skip(type == JComboBox.class ? 1 : 0)
                .findFirst().orElseThrow();
    }
}
