/*
 * Reports a security test run's duration as a metric, computed from the start and end times held
 * on the sub-report it is given.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;

class DurationMetricProvider extends AbstractMetricProvider {
  final SecurityTestResultSubReportFactory.SecurityTestResultMetricsSubReport report;

  DurationMetricProvider(SecurityTestResultSubReportFactory.SecurityTestResultMetricsSubReport report, String name,
      String icon) {
    super(name, icon);
    this.report = report;
  }

  public String getMetricValue() {
    // End time minus start time, with a suffix added; for example start 1000 and end 1450 give
    // "450 ms".
    return String.valueOf((report.endTime - report.startTime)) + " ms";
  }
}
