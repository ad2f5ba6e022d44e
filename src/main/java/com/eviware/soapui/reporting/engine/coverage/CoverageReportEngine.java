/*
 * Offers a coverage report for a model item when coverage data is ready, and writes it to disk. A
 * report is offered only when the coverage registry holds initialized coverage under the model
 * item's name. createReport resolves the output folder, asking the user when none is given, then
 * builds the report with CoverageReportBuilder, opens the generated file and returns its absolute
 * path.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;

public class CoverageReportEngine implements ReportEngine {
    /**
     * Messages come from the GeneratableReport bundle, the same one GeneratableCoverageReport uses
     * for its name, so the supported name and the displayed name agree.
     */
    private static final MessageSupport messages = MessageSupport.getMessages( GeneratableReport.class );

    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport report )
    {
        List<GeneratableReport> result = new ArrayList<GeneratableReport>();
        // Coverage is looked up by the model item's name; no entry or uninitialized coverage means
        // no report is offered.
        ProjectCoverage projectCoverage = ProjectCoverageRegistry.getProjectCoverage(report.getModelItem().getName());
        if (projectCoverage != null && projectCoverage.isInitialized()) {
            result.add(new GeneratableCoverageReport(report.getModelItem()));
        }
        return result;
    }

    @Override
    public boolean isEnabled()
    {
        // Always enabled; availability depends only on the coverage check in
        // getGeneratableReports.
        return true;
    }

    @Override
    public boolean isReportSupported( String reportName )
    {
        // Compares case-insensitively against the message text for
        // "GeneratableCoverageReport.Name".
        String exportReportName = messages.get( "GeneratableCoverageReport.Name" );
        return exportReportName.equalsIgnoreCase( reportName );
    }

    public static String createReport(String reportDir, ModelItem modelItem) throws Exception {
        if( StringUtils.isBlank( reportDir ) )
        {
            // Cancelling the dialog returns null and no report is built.
            File out = UISupport.getFileDialogs().saveAsDirectory( null, "Coverage Report Output Directory", new File( "." ) );
            if( out == null )
                return null;

            reportDir = out.getAbsolutePath();
        }


        if( StringUtils.isBlank( reportDir ) )
        {
            // A still-blank path falls back to the current working directory.
            reportDir = ".";
        }
        return createReportDocument(reportDir, modelItem);
    }

    protected static String createReportDocument(String reportDir, ModelItem modelItem) throws IOException, TransformerException {
        File reportFile = new File(reportDir);
        // Coverage is fetched again by the model item's name and is expected to be present.
        CoverageReportBuilder reportBuilder = new CoverageReportBuilder(ProjectCoverageRegistry.getProjectCoverage(modelItem.getName()), reportFile);
        File report = reportBuilder.generateReport();
        // The generated file is opened right away before its path is returned.
        SoapUITools.openURL(report.getAbsolutePath());
        return report.getAbsolutePath();
    }
}
