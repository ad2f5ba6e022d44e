// Stand-in for the host platform's report parameters of a project, as a property holder; the defaults ship in
// reports/parameters.properties.
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.PropertyConfigHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ReportGlobalProperties extends PropertyConfigHolder {
    public ReportGlobalProperties(WsdlProjectPro project) {
        super(project, () -> project.getReporting().getReportParameters().getPropertyList(),
                () -> project.getReporting().getReportParameters().addNewProperty());
    }

    /**
     * Replaces the parameters with the default ones, in the order of the defaults file.
     */
    public void setDefault() {
        for (String name : getPropertyNames()) {
            removeProperty(name);
        }
        try (InputStream in = ReportGlobalProperties.class.getResourceAsStream("/reports/parameters.properties")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                int separator = line.indexOf('=');
                if (separator > 0) {
                    addProperty(line.substring(0, separator)).setValue(line.substring(separator + 1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("The default report parameters cannot be read", e);
        }
    }
}
