// Stand-in for the host platform's source of one metric of a report: its name, icon and current value.
package com.eviware.soapui.reporting.reports.common;

public interface MetricProvider {
    String getName();

    String getIcon();

    String getMetricValue();

    /**
     * The icon shown beside the value; empty when there is none.
     */
    default String getValueIcon() {
        return "";
    }
}
