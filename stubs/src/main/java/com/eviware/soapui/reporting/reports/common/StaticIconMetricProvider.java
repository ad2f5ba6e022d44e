// Stand-in for the host platform's metric of a fixed value shown with an icon of its own.
package com.eviware.soapui.reporting.reports.common;

public class StaticIconMetricProvider extends StaticMetricProvider {
    private final String valueIcon;

    public StaticIconMetricProvider(String name, String value, String icon, String valueIcon) {
        super(name, value, icon);
        this.valueIcon = valueIcon;
    }

    @Override
    public String getValueIcon() {
        return valueIcon;
    }
}
