/*
 * Tests GenerateJasperReport with the built-in "Project Report" template. One test exports a
 * project that has a report script to PDF and to CSV, and checks the file naming and the filled
 * fields. The other opens the report in the viewer window, then checks that a template with a bad
 * field reference shows an error dialog and leaves no viewer open. Project names carry a nanoTime
 * suffix, so repeated runs in the shared workspace do not collide.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.welvitro.ready.core.ApplicationEnvironment;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.view.SoapUIProJasperViewer;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateJasperReportTest {
    @TempDir
    Path folder;

    /**
     * Picks the template by its name from the manager's list for this project; orElseThrow fails
     * the test if the template is absent.
     */
    private static ReportTemplate projectReport(WsdlProjectPro project) {
        return SoapUIJasperReportManager.getInstance().getReportsListForProject(project).stream()
                .filter(report -> report.getName().equals("Project Report")).findFirst().orElseThrow();
    }

    @Test
    void fillsTheProjectReportWithItsMetricsIntoAPdf() throws Exception {
        ReadyApiTestApp.app();
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Shop " + System.nanoTime());
        project.addNewTestSuite("Orders").addNewTestCase("Checkout");
        project.setReportScript("params.put('ScriptRan', 'yes')");
        WsdlProjectReport report = new WsdlProjectReport(project);

        // With a folder as the target, the file is named after the template plus the format's
        // extension, and its absolute path is returned.
        String path = GenerateJasperReport.generateJasperReport(report, projectReport(project), "PDF", folder.toString());

        assertEquals(folder.resolve("Project Report.pdf").toAbsolutePath().toString(), path);
        String pdf = Files.readString(Path.of(path), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // Here the target is a file path, "shop.txt", rather than a folder, and the returned path
        // is read back. The CSV shows a test case count of 1 for the single Checkout case.
        String csv = Files.readString(Path.of(GenerateJasperReport.generateJasperReport(report, projectReport(project),
                "CSV", folder.resolve("shop.txt").toString())));
        assertTrue(csv.contains("Project Report: " + project.getName()), csv);
        assertTrue(csv.contains("Number of TestCases,Number of TestCases,1"), csv);
        assertTrue(csv.contains("Environment,Default environment"), csv);
    }

    @Test
    void showsTheFilledReportInTheViewerAndNoViewerWhenTheReportIsBroken() throws Exception {
        ReadyApiTestApp.app();
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Viewed " + System.nanoTime());
        WsdlProjectReport report = new WsdlProjectReport(project);
        String title = "Report for " + project.getName();

        // This overload takes no format or target. The test then looks on the event thread for a
        // showing SoapUIProJasperViewer titled "Report for" plus the project name, and disposes
        // it.
        GenerateJasperReport.generateJasperReport(report, projectReport(project));
        JFrame viewer = ReadyApiTestApp.onEdt(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof SoapUIProJasperViewer && w.isShowing()).map(JFrame.class::cast)
                .filter(f -> f.getTitle().equals(title)).findFirst().orElseThrow());
        ReadyApiTestApp.onEdt(viewer::dispose);

        // A copy of the template with no path and PROJECT scope, whose data refers to
        // $F{noSuchField} instead of $F{name}, so generating from it fails.
        ReportTemplate broken = new ReportTemplate(projectReport(project));
        broken.setPath(null);
        broken.setScope(ScopeTypeConfig.PROJECT);
        broken.setData(broken.getData().replace("$F{name}", "$F{noSuchField}"));
        // Run through later because the failure shows a modal dialog, which the test thread closes
        // and reads; the exception is rewrapped unchecked for the lambda.
        ReadyApiTestApp.later(() -> {
            try {
                GenerateJasperReport.generateJasperReport(report, broken);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("See the log for details"));
        // A half-second pause gives any viewer window time to appear before the check that none is
        // showing.
        Thread.sleep(500);
        assertFalse(ReadyApiTestApp.onEdt(() -> Arrays.stream(Window.getWindows())
                .anyMatch(w -> w instanceof SoapUIProJasperViewer && w.isShowing())));
    }
}
