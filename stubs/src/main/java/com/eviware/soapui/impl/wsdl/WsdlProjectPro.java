// Stand-in for the host platform's project of the full edition: the top items of its modules, its reporting part
// (report templates, XML templates and report parameters kept in the project file) and its database connections.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportTemplate;

import java.util.List;

public class WsdlProjectPro extends WsdlProject {
    private DefaultReportingContainer reporting;
    private WsdlProjectRequirements requirements;
    private final ProjectTopModelItem functionalModelItem = new ProjectTopModelItem(this, "Functional Tests");
    private final ProjectTopModelItem securityTestsModelItem = new ProjectTopModelItem(this, "Security Tests");
    private final ProjectTopModelItem loadTestsModelItem = new ProjectTopModelItem(this, "Performance Tests");
    private final ProjectTopModelItem mockServicesModelItem = new ProjectTopModelItem(this, "APIs (Virtual)");
    private final DefaultDatabaseConnectionContainer databaseConnectionContainer = new DefaultDatabaseConnectionContainer();

    public WsdlProjectPro(Workspace workspace, String name) {
        super(workspace, name);
    }

    public WsdlProjectPro(String path) {
        this(path, null);
    }

    public WsdlProjectPro(String path, Workspace workspace) {
        super(path, workspace);
    }

    public synchronized DefaultReportingContainer getReporting() {
        if (reporting == null) {
            reporting = new DefaultReportingContainer(getConfig().isSetReporting() ? getConfig().getReporting()
                    : getConfig().addNewReporting());
        }
        return reporting;
    }

    public void addReport(ReportTemplate report) {
        getReporting().addReport(report);
    }

    public void removeReport(ReportTemplate report) {
        getReporting().removeReport(report);
    }

    public List<XmlTemplatesTypeConfig> getXmlTemplatesList() {
        return getReporting().getXmlTemplateList();
    }

    public WsdlProjectPro getModelItem() {
        return this;
    }

    public ProjectTopModelItem getFunctionalModelItem() {
        return functionalModelItem;
    }

    public ProjectTopModelItem getSecurityTestsModelItem() {
        return securityTestsModelItem;
    }

    public ProjectTopModelItem getLoadTestsModelItem() {
        return loadTestsModelItem;
    }

    public ProjectTopModelItem getMockServicesModelItem() {
        return mockServicesModelItem;
    }

    public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return databaseConnectionContainer;
    }

    /**
     * No environment is active in the stand-in project, so its own connections apply.
     */
    public boolean isEnvironmentMode() {
        return false;
    }

    public EnvironmentImpl getActiveEnvironment() {
        return null;
    }

    public String getZephyrProjectName() {
        return getConfig().getZephyrProjectName();
    }

    public void setZephyrProjectName(String name) {
        getConfig().setZephyrProjectName(name);
    }

    public String getZephyrProjectId() {
        return getConfig().getZephyrProjectId();
    }

    public void setZephyrProjectId(String id) {
        getConfig().setZephyrProjectId(id);
    }

    public String getZephyrVersionName() {
        return getConfig().getZephyrVersionName();
    }

    public void setZephyrVersionName(String name) {
        getConfig().setZephyrVersionName(name);
    }

    public String getZephyrVersionId() {
        return getConfig().getZephyrVersionId();
    }

    public void setZephyrVersionId(String id) {
        getConfig().setZephyrVersionId(id);
    }

    public String getZephyrCycleName() {
        return getConfig().getZephyrCycleName();
    }

    public void setZephyrCycleName(String name) {
        getConfig().setZephyrCycleName(name);
    }

    public String getZephyrCycleId() {
        return getConfig().getZephyrCycleId();
    }

    public void setZephyrCycleId(String id) {
        getConfig().setZephyrCycleId(id);
    }

    /**
     * Mapped once a Zephyr project is chosen for it.
     */
    public boolean isMappedToZephyr() {
        return org.apache.commons.lang3.StringUtils.isNotBlank(getZephyrProjectId());
    }

    /**
     * The project's requirements; kept while the project is open.
     */
    public synchronized WsdlProjectRequirements getRequirements() {
        if (requirements == null) {
            requirements = new WsdlProjectRequirements(this);
        }
        return requirements;
    }
}
