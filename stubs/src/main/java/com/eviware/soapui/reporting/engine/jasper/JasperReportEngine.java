// Stand-in for the host platform's Jasper report engine: the check of an interactive report option's dependencies.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRParameter;

public class JasperReportEngine {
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
