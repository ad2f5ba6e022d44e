// Stand-in for the host platform's Jasper report engine: the item's report templates as reports to write, and the
// check of an interactive report option's dependencies.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import net.sf.jasperreports.engine.JRParameter;

public class JasperReportEngine implements ReportEngine {
    private static final String FORMAT_SETTING = "JasperReport@Format";
    private static final String FOLDER_SETTING = "JasperReport@Folder";

    /**
     * The main report templates of the item's project whose type is the item's: project, test suite or test case.
     */
    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report) {
        Object item = report.getModelItem();
        ReportTypeConfig.Enum type = item instanceof Project ? ReportTypeConfig.PROJECT
                : item instanceof TestSuite ? ReportTypeConfig.TESTSUITE
                : item instanceof TestCase ? ReportTypeConfig.TESTCASE : null;
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(report.getModelItem());
        return SoapUIJasperReportManager.getInstance().getReportsListForProject(project).stream()
                .filter(template -> template.getReportType() == type)
                .map(template -> new GeneratableJasperReport(report, template)).toList();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isReportSupported(String reportName) {
        return false;
    }

    private static class GeneratableJasperReport implements GeneratableReport {
        private final ModelItemReport report;
        private final ReportTemplate template;
        private SwingXFormImpl form;

        GeneratableJasperReport(ModelItemReport report, ReportTemplate template) {
            this.report = report;
            this.template = template;
        }

        @Override
        public String getName() {
            return template.getName();
        }

        @Override
        public String generate(Settings settings) throws Exception {
            if (form != null) {
                settings.setString(FORMAT_SETTING, form.getComponentValue("Format"));
                settings.setString(FOLDER_SETTING, form.getComponentValue("Folder"));
            }
            return generate(settings, new String[] {settings.getString(FORMAT_SETTING, "PDF")},
                    settings.getString(FOLDER_SETTING, "."))[0];
        }

        @Override
        public String[] generate(Settings settings, String[] formats, String folder) throws Exception {
            String[] paths = new String[formats.length];
            for (int i = 0; i < formats.length; i++) {
                paths[i] = GenerateJasperReport.generateJasperReport(report, template, formats[i], folder);
            }
            return paths;
        }

        @Override
        public JComponent getConfigurationComponent(Settings settings) {
            if (form == null) {
                form = new SwingXFormImpl(getName());
                form.addComboBox("Format", Arrays.stream(GenerateJasperReport.ReportFormats.values()).map(Enum::name)
                        .toArray(), "The format of the report");
                form.addTextField("Folder", "Where to write the report", XForm.FieldType.FOLDER);
            }
            form.setComponentValue("Format", settings.getString(FORMAT_SETTING, "PDF"));
            form.setComponentValue("Folder", settings.getString(FOLDER_SETTING, ""));
            return form.getPanel();
        }

        @Override
        public void release() {
        }
    }

    /**
     * The report property that names, comma-separated, the parts of the report an option needs.
     */
    public static final String DEPENDENCIES_PROPERTY = "report.dependencies";

    /**
     * An option holds only when the item's report has every part that the option names.
     */
    public static boolean checkDependencies(JRParameter param, ModelItemReport modelItemReport) {
        String dependencies = param.hasProperties() ? param.getPropertiesMap().getProperty(DEPENDENCIES_PROPERTY) : null;
        if (dependencies == null || dependencies.isBlank()) {
            return true;
        }
        Set<String> parts = Arrays.stream(modelItemReport.getSubReports()).map(SubReport::getNameInReport)
                .collect(Collectors.toSet());
        return Arrays.stream(dependencies.split(",")).map(String::trim).filter(name -> !name.isEmpty())
                .allMatch(parts::contains);
    }
}
