/*
 * Drives the test-case editor end to end. It imports a one-step project whose Groovy step fails
 * and opens the case's desktop panel. It takes the action behind the editor's report button, runs
 * the case without a valid license, and generates a JUnit-style HTML report into a temporary
 * folder. The action is started with later so the test thread stays free to find and answer its
 * dialogs by title. The result is checked through the file URI in the closing message and the
 * failures page written to disk.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.TestEditorsWiring;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateReportActionTest {
    /**
     * The script asserts 1 == 2, so the single step fails and the report gets a failure entry that
     * the final check searches for by case name and script text.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Reported'>"
            + "<con:testSuite name='Suite'><con:testCase name='Checkout'>"
            + "<con:testStep type='groovy' name='Pay'><con:config><script>assert 1 == 2</script></con:config></con:testStep>"
            + "</con:testCase></con:testSuite></con:soapui-project>";
    /**
     * JUnit creates and deletes this directory; it holds the imported project file and also
     * receives the generated report.
     */
    @TempDir
    Path dir;

    @Test
    void theEditorsReportButtonStaysLicensedAndBehindTheCheckWritesTheChosenReportThroughItsEngine() throws Exception {
        ReadyApiTestApp.app();
        TestEditorsWiring.register(ReadyApiTestApp.injector());
        Path file = Files.writeString(dir.resolve("reported.xml"), PROJECT);
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        WsdlTestCasePro testCase = (WsdlTestCasePro) project.getTestSuiteList().get(0).getTestCaseList().get(0);
        ReadyApiTestApp.select(testCase);
        ProWsdlTestCaseDesktopPanel panel = onEdt(() -> (ProWsdlTestCaseDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(testCase));
        CreateReportAction action = onEdt(() -> (CreateReportAction) ReadyApiTestApp.findComponents(panel,
                AbstractButton.class).stream().filter(b -> b.getAction() instanceof CreateReportAction)
                .findFirst().orElseThrow().getAction());
        // Precondition: no valid license for the module is present, and the report is still
        // produced after it.
        assertFalse(StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro));
        // The case is run before reporting so the report has a result, here a failed step, to
        // include.
        testCase.run(new StringToObjectMap(), false);
        // Points the JUnit report output folder at the temporary directory, which is why
        // index.html and the failures page are expected there.
        ApplicationEnvironment.getSettings().setString("GeneratableJUnitReport@Folder", dir.toString());

        // Queued on the event thread rather than run through onEdt, so the test thread can wait
        // for the dialog createReport opens and work its combo box.
        ReadyApiTestApp.later(action::createReport);
        JComboBox<?> choice = onEdt(() -> ReadyApiTestApp.findComponents(ReadyApiTestApp.waitForDialog(
                "Report of Checkout"), JComboBox.class).get(0));
        onEdt(() -> choice.setSelectedItem("JUnit-Style HTML Report"));
        ReadyApiTestApp.answerOptionDialog("Report of Checkout", null, JOptionPane.OK_OPTION);

        String written = ReadyApiTestApp.closeMessageDialog("Report of Checkout");
        // The message has text before a file: URI; cutting from the first "file:" and parsing it
        // gives the path, so "Report at file:/tmp/x/index.html" yields /tmp/x/index.html.
        Path index = Path.of(URI.create(written.substring(written.indexOf("file:"))));
        assertEquals(dir.resolve("index.html"), index);
        String failures = Files.readString(dir.resolve("alltests-fails.html"));
        assertTrue(failures.contains("Checkout") && failures.contains("assert 1 == 2"), failures);
        // The imported project is removed from the shared workspace so it does not leak into later
        // tests.
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }
}
