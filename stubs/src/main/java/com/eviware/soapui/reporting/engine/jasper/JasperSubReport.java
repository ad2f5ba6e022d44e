// Stand-in for the host platform's part of a report that a Jasper report reads as a data source parameter.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.reporting.SubReport;

import net.sf.jasperreports.engine.JRDataSource;

public interface JasperSubReport extends SubReport {
    JRDataSource getJRDataSource();
}
