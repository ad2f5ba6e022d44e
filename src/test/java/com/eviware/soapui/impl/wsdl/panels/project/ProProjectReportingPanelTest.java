/*
 * Exercises the project reporting UI: licence gating of the toolbar Reporting button, the tabbed
 * Reporting dialog, and the Available Reports, Subreports, Templates and Parameters panels. Each
 * of these is checked against the project's reporting model. Every test gets a fresh workspace
 * project with a unique name, which is removed afterwards. Actions that open modal dialogs are
 * clicked through later, and the dialogs are then found by title and driven from the test thread.
 * Component access goes through onEdt, and model changes made by dialog actions are awaited with
 * waitUntil before being asserted.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.AvailableReportsPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.ReportGlobalPropertiesPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.SubreportPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.TemplatesReportPanel;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.config.PropertyConfig;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.module.ToolbarActionAssistant;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.actions.toolbar.CustomReportingDialog;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProProjectReportingPanelTest {
    /**
     * Replaced before each test and removed from the workspace after it.
     */
    private WsdlProjectPro project;

    @BeforeEach
    void createProject() {
        ReadyApiTestApp.app();
        // System.nanoTime keeps each test's project name different from the names used by earlier
        // tests.
        project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Reporting " + System.nanoTime());
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void toolbarReportingNeedsALicence() throws Exception {
        // Without a licence, the enabled Reporting button must show the licence error and open no
        // dialog. The last check scans every showing JDialog for the Reporting title.
        AbstractButton reporting = ReadyApiTestApp.toolbarButton("Reporting");
        ReadyApiTestApp.select(project);
        assertTrue(onEdt(reporting::isEnabled));

        ReadyApiTestApp.later(reporting::doClick);

        assertEquals(LicenseAnnotationMethodInterceptor.LICENSE_REQUIRED_MESSAGE, ReadyApiTestApp.closeMessageDialog("Error"));
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog d && "Reporting".equals(d.getTitle())));
    }

    @Test
    void reportingWindowShowsTheFourTabsWithTheGlobalReport() throws Exception {
        CustomReportingDialog dialog = onEdt(() -> new CustomReportingDialog("Reporting", new ProProjectReportingPanel(project)));
        // The dialog is built on the event thread but shown through later, so this thread can go
        // on to wait for it.
        ReadyApiTestApp.later(() -> new ToolbarActionAssistant().showDialog(dialog));
        ReadyApiTestApp.waitForDialog("Reporting");

        JTabbedPane tabs = onEdt(() -> ReadyApiTestApp.findComponents(dialog, JTabbedPane.class).get(0));
        assertEquals(List.of("Available Reports", "Subreports", "Templates", "Parameters"),
                onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3))));
        // The first SBXTable lists the available reports, and the global Project Report must
        // already be among them.
        assertTrue(onEdt(() -> rowNames(ReadyApiTestApp.findComponents(dialog, SBXTable.class).get(0))).contains("Project Report"));
        onEdt(() -> button(dialog, "Cancel").doClick());
        assertFalse(onEdt(dialog::isShowing));
    }

    @Test
    void availableReportsAddRenameCloneFilterAndDelete() throws Exception {
        AvailableReportsPanel panel = onEdt(() -> new AvailableReportsPanel(project));
        SBXTable table = onEdt(() -> ReadyApiTestApp.findComponents(panel, SBXTable.class).get(0));

        // Adding Smoke creates a project-scoped report whose JRXML data carries the given name.
        addReport(panel, "Smoke");
        ReportTemplate smoke = waitForProjectReport("Smoke");
        assertEquals(ScopeTypeConfig.PROJECT, smoke.getScope());
        assertTrue(smoke.getData().contains("<jasperReport name=\"Smoke\""));

        // Project Report is already taken by the global report, so the add is refused with an
        // error that mentions the clash.
        addReport(panel, "Project Report");
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("already used"));

        select(table, "Smoke");
        // A rename to a taken name shows an error. The test then waits for the rename dialog to
        // close before it opens that dialog again.
        rename(panel, "Rename Report Template", "Project Report");
        assertEquals("Duplicate report name, report will not be renamed", ReadyApiTestApp.closeMessageDialog("Error"));
        waitUntil(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof JDialog d
                && "Rename Report Template".equals(d.getTitle())));
        rename(panel, "Rename Report Template", "Smoke 2");
        // The rename changes the same ReportTemplate object, so smoke is polled until its name
        // reads Smoke 2.
        waitUntil(() -> "Smoke 2".equals(smoke.getName()));

        select(table, "Project Report");
        // Cloning the global Project Report adds Project Report.copy with project scope.
        onEdt(() -> tooltipButton(panel, "Clone Report Template to the project").doClick());
        assertEquals(ScopeTypeConfig.PROJECT, projectReport("Project Report.copy").getScope());

        JComboBox<?> typeFilter = onEdt(() -> comboBox(panel, "Report Type"));
        // The PROJECT type filter keeps the original and its copy. The GLOBAL scope filter then
        // leaves only the original, because the copy has project scope.
        onEdt(() -> typeFilter.setSelectedItem("PROJECT"));
        assertEquals(List.of("Project Report", "Project Report.copy"), onEdt(() -> rowNames(table)));
        onEdt(() -> comboBox(panel, "Report Scope").setSelectedItem("GLOBAL"));
        assertEquals(List.of("Project Report"), onEdt(() -> rowNames(table)));
        // Both filters go back to ALL. Otherwise select would get -1 from indexOf for Smoke 2 and
        // fail.
        onEdt(() -> {
            comboBox(panel, "Report Scope").setSelectedItem("ALL");
            typeFilter.setSelectedItem("ALL");
        });

        select(table, "Smoke 2");
        ReadyApiTestApp.later(() -> tooltipButton(panel, "Delete Report Template").doClick());
        // The delete confirmation has the same title as the button's tooltip, and Yes confirms the
        // delete.
        JDialog confirm = ReadyApiTestApp.waitForDialog("Delete Report Template");
        onEdt(() -> button(confirm, "Yes").doClick());
        // read on the event thread: a report deleted there meanwhile has a disconnected config
        waitUntil(() -> onEdt(() -> project.getReporting().getReports().stream().noneMatch(r -> r.getName().equals("Smoke 2"))));
        // The table row disappears along with the model entry.
        assertFalse(onEdt(() -> rowNames(table)).contains("Smoke 2"));
    }

    @Test
    void refreshReadsNewGlobalReportsFromDisk() throws Exception {
        ProProjectReportingPanel panel = onEdt(() -> new ProProjectReportingPanel(project));
        // Weekly is the shipped ProjectReport.jrxml with its name and report type rewritten,
        // written into the global reports folder.
        Path file = SoapUIJasperReportManager.getReportsFolder().resolve("Weekly.jrxml");
        Files.writeString(file, Files.readString(SoapUIJasperReportManager.getReportsFolder().resolve("ProjectReport.jrxml"))
                .replace("name=\"Project Report\"", "name=\"Weekly\"").replace("\"PROJECT\"", "\"TESTSUITE\""));
        try {
            // The reload button must list the new file, and the report manager must then give its
            // type as TESTSUITE.
            onEdt(() -> tooltipButton(panel, "Reload all global reports and templates from disk").doClick());
            SBXTable table = onEdt(() -> ReadyApiTestApp.findComponents(panel, SBXTable.class).get(0));
            assertTrue(onEdt(() -> rowNames(table)).contains("Weekly"));
            assertEquals(ReportTypeConfig.TESTSUITE, SoapUIJasperReportManager.getInstance().getReportsListForProject(project)
                    .stream().filter(r -> r.getName().equals("Weekly")).findFirst().orElseThrow().getReportType());
        } finally {
            // The file is deleted and everything is reloaded again, so Weekly does not show up in
            // later tests.
            Files.delete(file);
            SoapUIJasperReportManager.getInstance().reloadAll();
        }
    }

    @Test
    void detailsTypeChangeCarriesTheSubreportsOfTheCompositeReport() throws Exception {
        SubreportPanel subreports = onEdt(() -> new SubreportPanel(project));
        // A subreport added as Steps becomes a project report at subreport level with no data
        // source.
        ReadyApiTestApp.later(() -> tooltipButton(subreports, "Add Subreport Template").doClick());
        JDialog dialog = ReadyApiTestApp.waitForDialog("Add Subreport");
        onEdt(() -> {
            ReadyApiTestApp.findComponents(dialog, SBTextField.class).get(0).setText("Steps");
            button(dialog, "OK").doClick();
        });
        ReportTemplate steps = waitForProjectReport("Steps");
        assertEquals(ReportLevelTypesConfig.SUBREPORT, steps.getReportLevel());
        assertEquals(null, steps.getDataSource());

        ProProjectReportingPanel panel = onEdt(() -> new ProProjectReportingPanel(project));
        AvailableReportsPanel available = onEdt(() -> ReadyApiTestApp.findComponents(panel, AvailableReportsPanel.class).get(0));
        addReport(available, "Main");
        ReportTemplate main = waitForProjectReport("Main");
        // Main's data gets a comment that names Steps. Changing Main's type below is then expected
        // to change the type of Steps as well.
        main.setData(main.getData().replace("</jasperReport>", "<!-- subreport \"Steps\" --></jasperReport>"));
        select(ReadyApiTestApp.findComponents(available, SBXTable.class).get(0), "Main");

        JTabbedPane tabs = onEdt(() -> ReadyApiTestApp.findComponents(panel, JTabbedPane.class).get(0));
        // The Report Type combo is looked up only inside the first tab's component, and is matched
        // by its tooltip.
        JComboBox<?> type = onEdt(() -> ReadyApiTestApp.findComponents((Container) tabs.getComponentAt(0), JComboBox.class).stream()
                .filter(c -> "Report Type".equals(c.getToolTipText())).findFirst().orElseThrow());
        assertTrue(onEdt(type::isEnabled));
        // Selecting TESTCASE sets that type on Main and also on Steps.
        onEdt(() -> type.setSelectedItem(ReportTypeConfig.TESTCASE));
        assertEquals(ReportTypeConfig.TESTCASE, main.getReportType());
        assertEquals(ReportTypeConfig.TESTCASE, steps.getReportType());
    }

    @Test
    void templatesAndParametersAreKeptInTheProjectFile(@TempDir Path dir) throws Exception {
        TemplatesReportPanel templates = onEdt(() -> new TemplatesReportPanel(project));
        // Adding an XML template named Order leaves the project with exactly one template, which
        // has project scope.
        ReadyApiTestApp.later(() -> tooltipButton(templates, "Add Xml Template").doClick());
        JDialog dialog = ReadyApiTestApp.waitForDialog("Add Template");
        onEdt(() -> {
            ReadyApiTestApp.findComponents(dialog, SBTextField.class).get(0).setText("Order");
            button(dialog, "OK").doClick();
        });
        waitUntil(() -> project.getXmlTemplatesList().size() == 1
                && ScopeTypeConfig.PROJECT.equals(project.getXmlTemplatesList().get(0).getScope()));

        ReportGlobalPropertiesPanel parameters = onEdt(() -> new ReportGlobalPropertiesPanel(project));
        // Default fills the report parameters with ReportTitle and CompanyName, in that order.
        onEdt(() -> button(parameters, "Default").doClick());
        assertEquals(List.of("ReportTitle", "CompanyName"),
                project.getReporting().getReportParameters().getPropertyList().stream().map(PropertyConfig::getName).toList());

        Path file = dir.resolve("reporting-project.xml");
        // Saving to a temporary file and loading it into a new WsdlProjectPro shows that templates
        // and parameters are written to the project file.
        project.saveAs(file.toString());
        WsdlProjectPro reopened = new WsdlProjectPro(file.toString(), ApplicationEnvironment.getWorkspace());
        assertEquals("Order", reopened.getXmlTemplatesList().get(0).getName());
        assertEquals(2, reopened.getReporting().getReportParameters().sizeOfPropertyArray());
    }

    /**
     * Returns right after posting OK and does not wait for the result. Callers follow it with
     * waitForProjectReport or a check for an error dialog.
     */
    private void addReport(AvailableReportsPanel panel, String name) throws Exception {
        ReadyApiTestApp.later(() -> tooltipButton(panel, "Add Report Template").doClick());
        JDialog dialog = ReadyApiTestApp.waitForDialog("Add Report Template");
        onEdt(() -> ReadyApiTestApp.findComponents(dialog, SBTextField.class).get(0).setText(name));
        ReadyApiTestApp.later(() -> button(dialog, "OK").doClick());
    }

    /**
     * The rename dialog's title equals the tooltip of the button that opens it, so one string
     * serves both lookups.
     */
    private static void rename(Container panel, String tooltip, String name) throws Exception {
        ReadyApiTestApp.later(() -> tooltipButton(panel, tooltip).doClick());
        JDialog dialog = ReadyApiTestApp.waitForDialog(tooltip);
        onEdt(() -> ReadyApiTestApp.findComponents(dialog, SBTextField.class).get(0).setText(name));
        ReadyApiTestApp.later(() -> button(dialog, "OK").doClick());
    }

    /**
     * Reads the current reports list on each call. A missing name fails with an AssertionError
     * that names the report.
     */
    private ReportTemplate projectReport(String name) {
        return project.getReporting().getReports().stream().filter(r -> r.getName().equals(name)).findFirst()
                .orElseThrow(() -> new AssertionError("No report " + name));
    }

    private ReportTemplate waitForProjectReport(String name) throws InterruptedException {
        waitUntil(() -> project.getReporting().getReports().stream().anyMatch(r -> r.getName().equals(name)));
        return projectReport(name);
    }

    /**
     * Polls up to 100 times, 100 ms apart, so for about ten seconds. It then asserts the condition
     * once more, so a timeout fails the test instead of returning quietly.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Works on the rows the table currently shows. A name that is filtered out gives -1, and
     * setRowSelectionInterval then throws.
     */
    private static void select(JTable table, String name) {
        onEdt(() -> {
            int row = rowNames(table).indexOf(name);
            table.setRowSelectionInterval(row, row);
        });
    }

    /**
     * Reads column 0 through String.valueOf, so a null cell becomes "null". Callers run it on the
     * event thread.
     */
    private static List<String> rowNames(JTable table) {
        List<String> names = new java.util.ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            names.add(String.valueOf(table.getValueAt(row, 0)));
        }
        return names;
    }

    /**
     * Matches on tooltip, while button matches on visible text. Both throw an AssertionError
     * naming the text that was sought.
     */
    private static AbstractButton tooltipButton(Container container, String tooltip) {
        return ReadyApiTestApp.findComponents(container, AbstractButton.class).stream()
                .filter(b -> tooltip.equals(b.getToolTipText())).findFirst()
                .orElseThrow(() -> new AssertionError("No button " + tooltip));
    }

    private static AbstractButton button(Container container, String text) {
        return ReadyApiTestApp.findComponents(container, AbstractButton.class).stream()
                .filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("No button " + text));
    }

    /**
     * The filter combos are told apart only by their accessible names, such as Report Type and
     * Report Scope.
     */
    private static JComboBox<?> comboBox(Container container, String accessibleName) {
        return ReadyApiTestApp.findComponents(container, JComboBox.class).stream()
                .filter(c -> accessibleName.equals(c.getAccessibleContext().getAccessibleName())).findFirst().orElseThrow();
    }
}
