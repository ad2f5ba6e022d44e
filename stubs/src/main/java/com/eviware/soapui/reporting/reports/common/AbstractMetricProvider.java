// Stand-in for the host platform's base of a metric whose value is worked out when the report reads it.
package com.eviware.soapui.reporting.reports.common;

public abstract class AbstractMetricProvider implements MetricProvider {
    private final String name;
    private final String icon;

    protected AbstractMetricProvider(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }
}
