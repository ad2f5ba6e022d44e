// Stand-in for the host platform's project of the full edition: its environments (kept in the project file),
// the active one, its event handlers (kept in the project file, run on the events of its runs), the project's vault settings, the top items of its modules, and its reporting part (report
// templates, XML templates and report parameters kept in the project file).
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.EventHandlerConfig;
import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.EnvironmentSpecControllerImpl;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportParameters;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.welvitro.readyapi.vault.VaultProjectConfig;
import com.welvitro.ready.core.Logging;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.readyapi.vault.VaultSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

public class WsdlProjectPro extends WsdlProject {
    private final List<EnvironmentImpl> environments = new ArrayList<>();
    private final List<ProjectListener> projectListeners = new CopyOnWriteArrayList<>();
    private final List<ProjectRunListener> projectRunListeners = new CopyOnWriteArrayList<>();
    private final EnvironmentSpecControllerImpl environmentSpecController = new EnvironmentSpecControllerImpl(this);
    private DefaultReportingContainer reporting;
    private WsdlProjectRequirements requirements;
    private final ProjectTopModelItem functionalModelItem = new ProjectTopModelItem(this, "Functional Tests");
    private final ProjectTopModelItem securityTestsModelItem = new ProjectTopModelItem(this, "Security Tests");
    private final ProjectTopModelItem loadTestsModelItem = new ProjectTopModelItem(this, "Performance Tests");
    private final ProjectTopModelItem mockServicesModelItem = new ProjectTopModelItem(this, "APIs (Virtual)");
    private final DefaultDatabaseConnectionContainer databaseConnectionContainer = new DefaultDatabaseConnectionContainer();
    private final DefaultJmsServerContainer jmsServerContainer = new DefaultJmsServerContainer(this);
    private final List<DefaultSoapUIEventHandler> eventHandlers = new ArrayList<>();
    private final EventHandlersManager eventHandlersManager = new EventHandlersManager(this);

    public WsdlProjectPro(Workspace workspace, String name) {
        super(workspace, name);
        loadEnvironments();
    }

    public WsdlProjectPro(String path) {
        this(path, null);
    }

    public WsdlProjectPro(java.io.InputStream in, Workspace workspace) {
        super(in, workspace);
        loadEnvironments();
    }

    public WsdlProjectPro(String path, Workspace workspace) {
        super(path, workspace);
        loadEnvironments();
        afterLoad();
    }

    private void loadEnvironments() {
        for (EventHandlerConfig eventHandlerConfig : getConfig().getEventHandlersList()) {
            eventHandlers.add(new DefaultSoapUIEventHandler(eventHandlerConfig));
        }
        for (EnvironmentConfig environmentConfig : getConfig().getEnvironmentList()) {
            environments.add(new EnvironmentImpl(environmentConfig, this));
        }
        String activeId = getConfig().getActiveEnvironment();
        environmentSpecController.setActiveEnvironment(environments.stream()
                .filter(environment -> environment.getId().equals(activeId)).findFirst().orElse(null));
    }

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    public EnvironmentSpecController getEnvironmentSpecController() {
        return environmentSpecController;
    }

    public List<Environment> getEnvironmentList() {
        return new ArrayList<>(environments);
    }

    /**
     * "No Environment" first, for the default environment, then the environments in their order.
     */
    public String[] getEnvironmentNames() {
        return Stream.concat(Stream.of("No Environment"), environments.stream().map(Environment::getName))
                .toArray(String[]::new);
    }

    public int getEnvironmentCount() {
        return environments.size();
    }

    public boolean hasEnvironments() {
        return !environments.isEmpty();
    }

    public Environment getEnvironmentAt(int index) {
        return environments.get(index);
    }

    public Environment getEnvironmentByName(String name) {
        return environments.stream().filter(environment -> environment.getName().equals(name)).findFirst().orElse(null);
    }

    public Environment addEnvironment(String name) {
        EnvironmentConfig environmentConfig = EnvironmentConfig.Factory.newInstance();
        environmentConfig.setName(name);
        return addEnvironment(environmentConfig);
    }

    /**
     * Adds an environment from a config; it gets an id of its own.
     */
    public Environment addEnvironment(EnvironmentConfig environmentConfig) {
        EnvironmentConfig newConfig = getConfig().addNewEnvironment();
        newConfig.set(environmentConfig);
        newConfig.setId(UUID.randomUUID().toString());
        EnvironmentImpl environment = new EnvironmentImpl(newConfig, this);
        environments.add(environment);
        projectListeners.forEach(listener -> listener.environmentAdded(environment));
        return environment;
    }

    /**
     * Removing the active environment switches the project to no environment.
     */
    public void removeEnvironmentByName(String name) {
        Environment environment = getEnvironmentByName(name);
        if (environment == null) {
            return;
        }
        if (environment == getActiveEnvironment()) {
            setActiveEnvironment(DefaultEnvironment.getInstance());
        }
        int index = environments.indexOf(environment);
        environments.remove(index);
        getConfig().removeEnvironment(index);
        projectListeners.forEach(listener -> listener.environmentRemoved(environment, index));
    }

    public void renameEnvironment(Environment environment, String newName) {
        String oldName = environment.getName();
        ((EnvironmentImpl) environment).setName(newName);
        projectListeners.forEach(listener -> listener.environmentRenamed(environment, oldName, newName));
    }

    /**
     * Moves the environment to the index, in the list and in the project file; false for an index outside
     * the list or an environment of another project.
     */
    public boolean setEnvironmentIndex(Environment environment, int newIndex) {
        int oldIndex = environments.indexOf(environment);
        if (oldIndex < 0 || newIndex < 0 || newIndex >= environments.size()) {
            return false;
        }
        EnvironmentImpl moved = environments.remove(oldIndex);
        environments.add(newIndex, moved);
        EnvironmentConfig copy = (EnvironmentConfig) moved.getConfig().copy();
        getConfig().removeEnvironment(oldIndex);
        getConfig().insertNewEnvironment(newIndex).set(copy);
        for (int i = 0; i < environments.size(); i++) {
            environments.get(i).setConfig(getConfig().getEnvironmentArray(i));
        }
        projectListeners.forEach(ProjectListener::environmentsReordered);
        return true;
    }

    /**
     * The property of that name in the named environment: the project's own for the default environment.
     */
    public RenameableTestProperty getProperty(String name, String environmentName) {
        if (DefaultEnvironment.NAME.equals(environmentName)) {
            return (RenameableTestProperty) getProperty(name);
        }
        Environment environment = getEnvironmentByName(environmentName);
        if (!(environment instanceof EnvironmentImpl environmentImpl)) {
            throw new IllegalArgumentException("No environment [" + environmentName + "] in project [" + getName() + "]");
        }
        return environmentImpl.getProperty(name);
    }

    @Override
    public Environment getActiveEnvironment() {
        return environmentSpecController.getActiveEnvironment();
    }

    public String getActiveEnvironmentName() {
        return getActiveEnvironment().getName();
    }

    /**
     * The default environment or null switch to no environment; the choice is kept in the project file.
     */
    public void setActiveEnvironment(Environment environment) {
        Environment target = environment instanceof DefaultEnvironment ? null : environment;
        if (environmentSpecController.setActiveEnvironment(target)) {
            if (target == null) {
                getConfig().unsetActiveEnvironment();
            } else {
                getConfig().setActiveEnvironment(target.getId());
            }
            Environment active = getActiveEnvironment();
            projectListeners.forEach(listener -> listener.environmentSwitched(active));
        }
    }

    /**
     * In environment mode, endpoints come from the active environment's services.
     */
    public boolean isEnvironmentMode() {
        return !(getActiveEnvironment() instanceof DefaultEnvironment);
    }

    public VaultSettings getVault() {
        return VaultProjectConfig.read(this, false);
    }

    public synchronized DefaultReportingContainer getReporting() {
        if (reporting == null) {
            reporting = new DefaultReportingContainer(getConfig().isSetReporting() ? getConfig().getReporting()
                    : getConfig().addNewReporting());
        }
        return reporting;
    }

    public ReportParameters getReportParameters() {
        return new ReportParameters(getReporting().getReportParameters());
    }

    public String getReportScript() {
        return getConfig().getReportScript();
    }

    public void setReportScript(String script) {
        getConfig().setReportScript(script);
    }

    /**
     * Runs the project's report script, if it has one, with "report" and "params" bound.
     */
    public Object runReportScript(ModelItemReport report, StringToObjectMap params) throws Exception {
        String script = getReportScript();
        if (script == null || script.isBlank()) {
            return null;
        }
        return runProjectScript(script, Map.of("report", report, "params", params));
    }

    public void addProjectRunListener(ProjectRunListener listener) {
        projectRunListeners.add(listener);
    }

    public void removeProjectRunListener(ProjectRunListener listener) {
        projectRunListeners.remove(listener);
    }

    public List<ProjectRunListener> getProjectRunListeners() {
        return new ArrayList<>(projectRunListeners);
    }

    /**
     * The project model here holds no REST virtual services.
     */
    public int getRestMockServiceCount() {
        // A fixed 0 in this stub, unlike SoapUI's project, which returns the number of REST
        // virtual services the project holds.
        return 0;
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

    public int getEventHandlerCount() {
        return eventHandlers.size();
    }

    public DefaultSoapUIEventHandler getEventHandlerAt(int index) {
        return eventHandlers.get(index);
    }

    /**
     * A new enabled handler of the event type, with an empty script, named after its type.
     */
    public DefaultSoapUIEventHandler addEventHandler(String type) {
        EventHandlerConfig eventHandlerConfig = getConfig().addNewEventHandlers();
        eventHandlerConfig.setType(type);
        eventHandlerConfig.setName(type);
        DefaultSoapUIEventHandler handler = new DefaultSoapUIEventHandler(eventHandlerConfig);
        eventHandlers.add(handler);
        notifyPropertyChanged("eventHandlers", null, handler);
        return handler;
    }

    public void removeEventHandler(SoapUIEventHandler handler) {
        int index = eventHandlers.indexOf(handler);
        if (index >= 0) {
            eventHandlers.remove(index);
            getConfig().removeEventHandlers(index);
            notifyPropertyChanged("eventHandlers", handler, null);
        }
    }

    /**
     * The listener of test case, test suite and project runs that runs this project's handlers.
     */
    public EventHandlersManager getEventHandlersManager() {
        return eventHandlersManager;
    }

    /**
     * Runs the script of each handler that takes the event of the item of that name, with the event's variables
     * bound; a failing script is logged and the run goes on.
     */
    public void runEventHandlers(String type, String targetName, Map<String, Object> variables) {
        for (DefaultSoapUIEventHandler handler : new ArrayList<>(eventHandlers)) {
            try {
                if (handler.handles(type, targetName)) {
                    runProjectScript(handler.getScript().getScriptText(), variables);
                }
            } catch (Throwable e) {
                Logging.logError(e, "Event handler [" + handler.getName() + "] failed: " + e);
            }
        }
    }

    public DefaultJmsServerContainer getJmsServerContainer() {
        return jmsServerContainer;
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
