// Stand-in for the host platform's reporting part of a project: its report templates, XML templates and report
// parameters, kept in the project file, and the listeners to them.
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportingConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultReportingContainer {
    private final ReportingConfig config;
    private final List<ReportTemplate> reports = new ArrayList<>();
    private final List<ReportingListeners> listeners = new CopyOnWriteArrayList<>();

    public DefaultReportingContainer(ReportingConfig config) {
        this.config = config;
        for (ReportTemplateConfig reportConfig : config.getReportList()) {
            reports.add(new ReportTemplate(reportConfig));
        }
    }

    public List<ReportTemplate> getReports() {
        return new ArrayList<>(reports);
    }

    /**
     * Stores a copy of the template's values in the project file and points the template at it.
     */
    public void addReport(ReportTemplate report) {
        ReportTemplateConfig reportConfig = config.addNewReport();
        reportConfig.set(report.getConfig());
        report.setConfig(reportConfig);
        reports.add(report);
        for (ReportingListeners listener : listeners) {
            listener.reportTemplateAdded(report);
        }
    }

    public void removeReport(ReportTemplate report) {
        int index = reports.indexOf(report);
        if (index < 0) {
            return;
        }
        reports.remove(index);
        // The removed template keeps its values for those still holding it.
        report.setConfig((ReportTemplateConfig) report.getConfig().copy());
        config.removeReport(index);
        for (ReportingListeners listener : listeners) {
            listener.reportTemplateRemoved(report);
        }
    }

    public List<XmlTemplatesTypeConfig> getXmlTemplateList() {
        return config.getXmlTemplateList();
    }

    public XmlTemplatesTypeConfig addNewXmlTemplate() {
        XmlTemplatesTypeConfig xmlTemplate = config.addNewXmlTemplate();
        for (ReportingListeners listener : listeners) {
            listener.xmlTemplateAdded(xmlTemplate);
        }
        return xmlTemplate;
    }

    public void removeXmlTemplate(XmlTemplatesTypeConfig xmlTemplate) {
        int index = config.getXmlTemplateList().indexOf(xmlTemplate);
        if (index >= 0) {
            config.removeXmlTemplate(index);
            for (ReportingListeners listener : listeners) {
                listener.xmlTemplateRemoved(xmlTemplate);
            }
        }
    }

    public PropertiesTypeConfig getReportParameters() {
        return config.isSetParameters() ? config.getParameters() : config.addNewParameters();
    }

    public void addReportingListeners(ReportingListeners listener) {
        listeners.add(listener);
    }

    public void removeReportingListener(ReportingListeners listener) {
        listeners.remove(listener);
    }
}
