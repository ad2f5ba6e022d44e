// Stand-in for the host platform's row of a report's metrics: a category and the metric it shows.
package com.eviware.soapui.reporting.reports.common;

public class ReportMetric {
    private final String category;
    private final MetricProvider provider;

    public ReportMetric(String category, MetricProvider provider) {
        this.category = category;
        this.provider = provider;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return provider.getName();
    }

    public String getValue() {
        return provider.getMetricValue();
    }

    public String getIcon() {
        return provider.getIcon();
    }

    public String getValueIcon() {
        return provider.getValueIcon();
    }
}
