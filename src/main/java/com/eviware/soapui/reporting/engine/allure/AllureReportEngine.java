/*
 * Offers Allure reports for a model item report and copies Allure result data to disk. While the
 * "Enable Allure Reports" setting is on, each Allure sub-report becomes a GeneratableAllureReport
 * built around that sub-report's collector. createReport resolves the output folder, asking the
 * user when none is given, then copies the collector's data directory into it.
 */
package com.eviware.soapui.reporting.engine.allure;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class AllureReportEngine implements ReportEngine {
    private static final String DIALOG_TITLE = "Allure Report Output Directory";

    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report) {
        List<GeneratableAllureReport> result = new ArrayList<>();
        if (isEnabled()) {
            // One generatable report per Allure sub-report; a disabled engine returns an empty
            // list.
            Collection<AllureSubReport> reports = report.getSubReportsByType(AllureSubReport.class);
            for (AllureSubReport subReport : reports) {
                result.add(new GeneratableAllureReport(subReport.getAllureCollector()));
            }
            return result;
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        Settings settings = ApplicationEnvironment.getSettings();
        // The setting defaults to true when it has never been stored.
        return settings.getBoolean("Enable Allure Reports",
                Boolean.parseBoolean("true"));
    }

    @Override
    public boolean isReportSupported(String reportName) {
        String allureReportName = "Allure Report";
        // Matching is case-insensitive, so "allure report" is accepted too.
        return allureReportName.equalsIgnoreCase(reportName);
    }

    public static String createReport(String reportDir, AllureReportCollector collector) throws Exception {
        if (StringUtils.isBlank(reportDir)) {
            // With no folder given the user picks one; cancelling returns null and nothing is
            // copied.
            File out = UISupport.getFileDialogs().saveAsDirectory(null, DIALOG_TITLE, new File("."));
            if (out == null) {
                return null;
            }
            reportDir = out.getAbsolutePath();
        }

        // If the chosen path is still blank, results go to "allure-results" relative to the
        // working directory.
        if (StringUtils.isBlank(reportDir)) {
            reportDir = "allure-results";
        }

        // Copies the collector's data directory contents into the target folder, creating it if
        // needed, and returns that folder path.
        FileUtils.copyDirectory(new File(collector.getAllureDataDirectory()), new File(reportDir));

        return reportDir;
    }
}
