// Stand-in for the host platform's report template: a JRXML report with its name, type, level, scope and data source.
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A bean over its config element: project-scope templates keep that element in the project file,
 * global ones come from a .jrxml file at their path.
 */
public class ReportTemplate {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private ReportTemplateConfig config;
    private String path;

    public ReportTemplate(ReportTemplateConfig config) {
        this.config = config;
    }

    /**
     * A copy that shares nothing with the original.
     */
    public ReportTemplate(ReportTemplate template) {
        this((ReportTemplateConfig) template.getConfig().copy());
        this.path = template.getPath();
    }

    public ReportTemplateConfig getConfig() {
        return config;
    }

    /**
     * Moves the template onto another element holding the same values, e.g. once it is added to a project.
     */
    public void setConfig(ReportTemplateConfig config) {
        this.config = config;
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        String old = getName();
        config.setName(name);
        propertyChangeSupport.firePropertyChange("name", old, name);
    }

    public ReportTypeConfig.Enum getReportType() {
        return config.getReportType();
    }

    public void setReportType(ReportTypeConfig.Enum reportType) {
        ReportTypeConfig.Enum old = getReportType();
        config.setReportType(reportType);
        propertyChangeSupport.firePropertyChange("reportType", old, reportType);
    }

    public ReportLevelTypesConfig.Enum getReportLevel() {
        return config.getReportLevel();
    }

    public void setReportLevel(ReportLevelTypesConfig.Enum reportLevel) {
        ReportLevelTypesConfig.Enum old = getReportLevel();
        config.setReportLevel(reportLevel);
        propertyChangeSupport.firePropertyChange("reportLevel", old, reportLevel);
    }

    public ScopeTypeConfig.Enum getScope() {
        return config.getScope();
    }

    public void setScope(ScopeTypeConfig.Enum scope) {
        ScopeTypeConfig.Enum old = getScope();
        config.setScope(scope);
        propertyChangeSupport.firePropertyChange("scope", old, scope);
    }

    public String getDescription() {
        return config.getDescription();
    }

    public void setDescription(String description) {
        String old = getDescription();
        config.setDescription(description);
        propertyChangeSupport.firePropertyChange("description", old, description);
    }

    public String getDataSource() {
        return config.getDataSource();
    }

    public void setDataSource(String dataSource) {
        String old = getDataSource();
        if (dataSource == null) {
            if (config.isSetDataSource()) {
                config.unsetDataSource();
            }
        } else {
            config.setDataSource(dataSource);
        }
        propertyChangeSupport.firePropertyChange("dataSource", old, dataSource);
    }

    public String getData() {
        return config.getData();
    }

    public void setData(String data) {
        String old = getData();
        config.setData(data);
        propertyChangeSupport.firePropertyChange("data", old, data);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return getName();
    }
}
