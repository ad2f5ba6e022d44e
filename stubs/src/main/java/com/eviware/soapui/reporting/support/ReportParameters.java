// Stand-in for the host platform's report parameters of a project: the properties kept in its reporting element.
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;

import java.util.List;

public class ReportParameters {
    private final PropertiesTypeConfig config;

    public ReportParameters(PropertiesTypeConfig config) {
        this.config = config;
    }

    public List<PropertyConfig> getPropertyList() {
        return config.getPropertyList();
    }
}
