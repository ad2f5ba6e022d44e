// Stand-in for the host platform's metric of a fixed value.
package com.eviware.soapui.reporting.reports.common;

public class StaticMetricProvider extends AbstractMetricProvider {
    private final String value;

    public StaticMetricProvider(String name, String value, String icon) {
        super(name, icon);
        this.value = value;
    }

    @Override
    public String getMetricValue() {
        return value;
    }
}
