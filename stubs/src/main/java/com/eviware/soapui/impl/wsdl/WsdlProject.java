// Stand-in for the host platform's project: loads and saves a project file (soapui-project XML) and holds
// its interfaces and test suites.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.loadui.impl.LoadUITest;
import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.AwsSignatureAuthEntryConfig;
import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.MessageDrivenServiceConfig;
import com.eviware.soapui.config.OAuth20AzureAuthEntryConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.events.project.ProjectSavedMessage;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.Impl.AwsSignatureAuthEntryImpl;
import com.eviware.soapui.impl.AuthRepository.Impl.OAuth20AzureAuthEntryImpl;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rpc.XmlRpcService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.impl.wsdl.support.wss.WssContainer;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.project.ProjectTagListener;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.config.ProjectTagConfig;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.support.log.LoggingSupport;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyScriptEngine;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsdlProject extends AbstractTestPropertyHolderWsdlModelItem<ProjectConfig> implements Project, TestRunnable {
    private static final Logger logger = LoggerFactory.getLogger(WsdlProject.class);
    public static final String ICON_NAME = "/folder.svg";
    public static final String COMPOSITE_PROJECT_FILE = "project.xml";

    public enum ProjectEncryptionStatus {
        NOT_ENCRYPTED, ENCRYPTED_BAD_OR_NO_PASSWORD, ENCRYPTED_GOOD_PASSWORD
    }

    private final Workspace workspace;
    private final List<Interface> interfaces = new ArrayList<>();
    private final WssContainer wssContainer = new WssContainer();
    private final List<WsdlTestSuite> testSuites = new ArrayList<>();
    private final List<LoadTestModelItem> loadUITests = new ArrayList<>();
    private final List<WsdlMockService> mockServices = new ArrayList<>();
    private final ProjectAuthRepository authRepository = new ProjectAuthRepository();
    private SoapuiProjectDocumentConfig projectDocument;
    private final List<ProjectListener> projectListeners = new CopyOnWriteArrayList<>();
    private final List<ProjectTagListener> projectTagListeners = new CopyOnWriteArrayList<>();
    private String path;
    private boolean open;
    private boolean composite;

    /**
     * A new, unsaved project with the given name.
     */
    /**
     * A project outside the workspace, such as one that only holds what an import reads.
     */
    public WsdlProject() {
        this((Workspace) null, "Project");
    }

    public WsdlProject(Workspace workspace, String name) {
        this(workspace, SoapuiProjectDocumentConfig.Factory.newInstance(), null);
        getConfig().setName(name);
        open = true;
    }

    /**
     * Opens the project file; a file that cannot be read leaves the project closed.
     */
    public WsdlProject(String path, Workspace workspace) {
        this(workspace, readDocument(compositeFileOf(path)), path);
        composite = new File(path).isDirectory();
        open = projectDocument.getSoapuiProject() != null && getConfig().getName() != null;
        if (!open) {
            getConfig().setName(new File(path).getName());
        }
    }

    /**
     * Reads a project from the stream; it has no file until it is saved.
     */
    public WsdlProject(java.io.InputStream in, Workspace workspace) {
        this(workspace, readDocument(in), null);
        open = true;
    }

    private WsdlProject(Workspace workspace, SoapuiProjectDocumentConfig document, String path) {
        super(projectConfigOf(document), null, ICON_NAME);
        this.workspace = workspace;
        this.projectDocument = document;
        this.path = path;
        for (InterfaceConfig interfaceConfig : getConfig().getInterfaceList()) {
            Interface service = createInterface(interfaceConfig);
            if (service != null) {
                interfaces.add(service);
            }
        }
        for (TestSuiteConfig testSuiteConfig : getConfig().getTestSuiteList()) {
            testSuites.add(new WsdlTestSuitePro(this, testSuiteConfig));
        }
        for (LoadUITestConfig loadUITestConfig : getConfig().getLoadUITestList()) {
            loadUITests.add(new LoadUITest(this, loadUITestConfig));
        }
        for (MockServiceConfig mockServiceConfig : getConfig().getMockServiceList()) {
            mockServices.add(new WsdlMockService(this, mockServiceConfig));
        }
    }

    private static ProjectConfig projectConfigOf(SoapuiProjectDocumentConfig document) {
        if (document.getSoapuiProject() == null) {
            document.addNewSoapuiProject();
        }
        return document.getSoapuiProject();
    }

    /**
     * A composite project is a folder; its content is kept in one file in that folder.
     */
    private static String compositeFileOf(String path) {
        File file = new File(path);
        return file.isDirectory() ? new File(file, COMPOSITE_PROJECT_FILE).getPath() : path;
    }

    private static SoapuiProjectDocumentConfig readDocument(java.io.InputStream in) {
        try {
            return SoapuiProjectDocumentConfig.Factory.parse(in);
        } catch (XmlException | IOException e) {
            throw new IllegalArgumentException("Failed to read a project", e);
        }
    }

    private static SoapuiProjectDocumentConfig readDocument(String path) {
        try {
            return SoapuiProjectDocumentConfig.Factory.parse(new File(path));
        } catch (XmlException | IOException e) {
            logger.error("Failed to load project from " + path, e);
            return SoapuiProjectDocumentConfig.Factory.newInstance();
        }
    }

    /**
     * The item of the project's functional tests in the navigator; a plain project shows them under itself.
     */
    public ModelItem getFunctionalModelItem() {
        return this;
    }

    /**
     * The item of the project's performance tests in the navigator; a plain project shows them under itself.
     */
    public ModelItem getLoadTestsModelItem() {
        return this;
    }

    /**
     * Writes the project to its file; a project without a path is saved to the given file.
     */
    public void saveAs(String newPath) throws IOException {
        runScript("save", this::runBeforeSaveScript);
        projectListeners.forEach(listener -> listener.beforeSave(this));
        getTestSuiteList().forEach(suite -> suite.getTestCaseList().forEach(
                testCase -> testCase.getTestStepList().forEach(step -> ((WsdlTestStep) step).beforeSave())));
        if (composite) {
            new File(newPath).mkdirs();
        }
        projectDocument.save(new File(composite ? compositeFileOf(newPath) : newPath), new XmlOptions().setSavePrettyPrint());
        path = newPath;
        EventBus.getEventBus().post(new ProjectSavedMessage(this));
    }

    /**
     * A project that has no file yet is not saved.
     */
    public SaveStatus save() throws IOException {
        if (path == null) {
            return SaveStatus.FAILED;
        }
        saveAs(path);
        return SaveStatus.SUCCESS;
    }

    public void save(String folder) throws IOException {
        saveAs(folder);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        setComposite(composite, false);
    }

    /**
     * A saved single-file project becomes the folder beside its file, named after the file.
     */
    public void setComposite(boolean composite, boolean saveNow) {
        if (composite && !this.composite && path != null && !new File(path).isDirectory()) {
            path = path.replaceFirst("\\.xml$", "");
        }
        this.composite = composite;
        if (saveNow) {
            try {
                save();
            } catch (IOException e) {
                logger.error("Failed to save project to " + path, e);
            }
        }
    }

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    @Override
    public WorkspaceImpl getWorkspace() {
        return (WorkspaceImpl) workspace;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    /**
     * The stand-in workspace never disables a project.
     */
    @Override
    public boolean isDisabled() {
        return false;
    }

    /**
     * The stand-in reads and writes project files unencrypted.
     */
    public ProjectEncryptionStatus getEncryptionStatus() {
        return ProjectEncryptionStatus.NOT_ENCRYPTED;
    }

    @Override
    public List<WsdlTestSuite> getTestSuiteList() {
        return new ArrayList<>(testSuites);
    }

    public int getTestSuiteCount() {
        return testSuites.size();
    }

    /**
     * The project's load tests, kept in its file; the load-testing product that runs them is not in this build.
     */
    public List<LoadTestModelItem> getLoadUITestList() {
        return new ArrayList<>(loadUITests);
    }

    public int getLoadUITestCount() {
        return loadUITests.size();
    }

    public LoadUITest addNewLoadUITest(String name, String sourceId, String sourceType) {
        LoadUITestConfig loadUITestConfig = getConfig().addNewLoadUITest();
        loadUITestConfig.setName(name);
        loadUITestConfig.setSoapUIObjectSourceId(sourceId);
        loadUITestConfig.setSoapUIObjectSourceType(sourceType);
        LoadUITest loadUITest = new LoadUITest(this, loadUITestConfig);
        loadUITests.add(loadUITest);
        return loadUITest;
    }

    public WsdlTestSuite addNewTestSuite(String name) {
        TestSuiteConfig testSuiteConfig = getConfig().addNewTestSuite();
        testSuiteConfig.setName(name);
        WsdlTestSuite testSuite = new WsdlTestSuitePro(this, testSuiteConfig);
        testSuites.add(testSuite);
        notifyPropertyChanged("testSuiteAdded", null, testSuite);
        return testSuite;
    }

    /**
     * Adds a copy of a test suite, of this or another project, under the name at the index (at the end for -1);
     * the copy's suite, test cases and steps get new ids when asked.
     */
    public WsdlTestSuite importTestSuite(WsdlTestSuite testSuite, String name, int index, boolean createCopy,
                                         String description) {
        int position = index < 0 || index > testSuites.size() ? testSuites.size() : index;
        TestSuiteConfig testSuiteConfig = (TestSuiteConfig) getConfig().insertNewTestSuite(position).set(testSuite.getConfig());
        testSuiteConfig.setName(name);
        if (description != null) {
            testSuiteConfig.setDescription(description);
        }
        if (createCopy) {
            testSuiteConfig.setId(UUID.randomUUID().toString());
            testSuiteConfig.getTestCaseList().forEach(testCase -> {
                testCase.setId(UUID.randomUUID().toString());
                testCase.getTestStepList().forEach(step -> step.setId(UUID.randomUUID().toString()));
            });
        }
        WsdlTestSuite copy = new WsdlTestSuitePro(this, testSuiteConfig);
        testSuites.add(position, copy);
        notifyPropertyChanged("testSuiteAdded", null, copy);
        return copy;
    }

    public void removeTestSuite(WsdlTestSuite testSuite) {
        int index = testSuites.indexOf(testSuite);
        if (index >= 0) {
            testSuites.remove(index);
            notifyPropertyChanged("testSuiteRemoved", testSuite, null);
            EventBus.getEventBus().post(new ModelItemDeletionMessage(testSuite));
            getConfig().removeTestSuite(index);
        }
    }

    public boolean hasTags() {
        return !getConfig().getTagList().isEmpty();
    }

    /**
     * The project's tags, by name.
     */
    public List<Tag> getTags() {
        return getConfig().getTagList().stream().map(tag -> new Tag(tag.getName())).toList();
    }

    /**
     * Whether a tag of this name exists; tag names ignore case.
     */
    public boolean tagExists(String name) {
        return getTagId(name) != null;
    }

    /**
     * The id of the tag of this name, or null.
     */
    public String getTagId(String name) {
        return getConfig().getTagList().stream().filter(tag -> tag.getName().equalsIgnoreCase(name)).findFirst()
                .map(ProjectTagConfig::getId).orElse(null);
    }

    /**
     * Adds a tag and returns its new id.
     */
    public String addTag(String name) {
        ProjectTagConfig tag = getConfig().addNewTag();
        tag.setId(UUID.randomUUID().toString());
        tag.setName(name);
        for (ProjectTagListener listener : projectTagListeners) {
            listener.tagAdded(tag.getId());
        }
        return tag.getId();
    }

    /**
     * The names of the tags of these ids.
     */
    public Set<String> matchTagsByIds(Set<String> tagIds) {
        return getConfig().getTagList().stream().filter(tag -> tagIds.contains(tag.getId()))
                .map(ProjectTagConfig::getName).collect(Collectors.toCollection(TreeSet::new));
    }

    public void addProjectTagListener(ProjectTagListener listener) {
        projectTagListeners.add(listener);
    }

    public void removeProjectTagListener(ProjectTagListener listener) {
        projectTagListeners.remove(listener);
    }

    /**
     * Adds a service of the given type ("rest", "messagedrivenservice", "xmlrpc" or "wsdl") to the project.
     */
    public Interface addNewInterface(String name, String type) {
        InterfaceConfig interfaceConfig = getConfig().addNewInterface();
        Interface service;
        if ("xmlrpc".equals(type)) {
            service = new XmlRpcService(this, (XmlRpcServiceConfig) interfaceConfig.changeType(XmlRpcServiceConfig.type));
        } else if ("rest".equals(type)) {
            service = new RestServiceEx(this, (RestServiceConfig) interfaceConfig.changeType(RestServiceConfig.type));
        } else if ("messagedrivenservice".equals(type)) {
            service = new MessageDrivenService(this, (MessageDrivenServiceConfig) interfaceConfig.changeType(MessageDrivenServiceConfig.type));
        } else if (WsdlInterface.TYPE.equals(type)) {
            service = new WsdlInterface(this, (com.eviware.soapui.config.WsdlInterfaceConfig) interfaceConfig.changeType(
                    com.eviware.soapui.config.WsdlInterfaceConfig.type));
        } else {
            getConfig().removeInterface(getConfig().sizeOfInterfaceArray() - 1);
            throw new IllegalArgumentException("Unknown interface type " + type);
        }
        ((AbstractWsdlModelItem<?>) service).setName(name);
        interfaces.add(service);
        notifyPropertyChanged("interfaceAdded", null, service);
        return service;
    }

    public void removeInterface(AbstractInterface<?, ?> iface) {
        int index = interfaces.indexOf(iface);
        interfaces.remove(index);
        getConfig().removeInterface(index);
        notifyPropertyChanged("interfaceRemoved", iface, null);
    }

    private Interface createInterface(InterfaceConfig interfaceConfig) {
        if (interfaceConfig instanceof XmlRpcServiceConfig xmlRpcServiceConfig) {
            return new XmlRpcService(this, xmlRpcServiceConfig);
        } else if (interfaceConfig instanceof RestServiceConfig restServiceConfig) {
            return new RestServiceEx(this, restServiceConfig);
        } else if (interfaceConfig instanceof MessageDrivenServiceConfig messageDrivenServiceConfig) {
            return new MessageDrivenService(this, messageDrivenServiceConfig);
        } else if (interfaceConfig instanceof GraphQLServiceConfig graphQLServiceConfig) {
            return new GraphQLService(graphQLServiceConfig, this);
        } else if (interfaceConfig instanceof GrpcServiceConfig grpcServiceConfig) {
            return new GrpcService(grpcServiceConfig, this);
        } else if (interfaceConfig instanceof com.eviware.soapui.config.WsdlInterfaceConfig wsdlInterfaceConfig) {
            return new WsdlInterface(this, wsdlInterfaceConfig);
        }
        return null;
    }

    /**
     * Adds a service built from a copy of the given config, as an importer fills it from a
     * definition.
     */
    public Interface addInterface(InterfaceConfig interfaceConfig) {
        InterfaceConfig added = (InterfaceConfig) getConfig().addNewInterface().changeType(interfaceConfig.schemaType());
        added.set(interfaceConfig);
        Interface service = createInterface(added);
        interfaces.add(service);
        notifyPropertyChanged("interfaceAdded", null, service);
        return service;
    }

    /**
     * Adds a copy of another project's service, e.g. when a wizard moves the APIs it imported into a chosen
     * project; the copy keeps the service's endpoints either way.
     */
    public AbstractInterface<?, ? extends Operation> importInterface(AbstractInterface<?, ?> iface, boolean importEndpoints,
                                                                     boolean createCopy) {
        return (AbstractInterface<?, ? extends Operation>) addInterface(iface.getConfig());
    }

    /**
     * Tells the project's listeners that the service's definition changed.
     */
    public void fireInterfaceUpdated(Interface iface) {
        notifyPropertyChanged("interfaceUpdated", null, iface);
    }

    /**
     * The project's interfaces of that type ("rest", "wsdl" …), in a new list.
     */
    public List<com.eviware.soapui.impl.support.AbstractInterface<?, ? extends com.eviware.soapui.model.iface.Operation>> getInterfaces(
            String type) {
        List<com.eviware.soapui.impl.support.AbstractInterface<?, ? extends com.eviware.soapui.model.iface.Operation>> result = new ArrayList<>();
        for (Interface iface : interfaces) {
            if (type.equals(iface.getType()) && iface instanceof com.eviware.soapui.impl.support.AbstractInterface<?, ?> abstractInterface) {
                result.add((com.eviware.soapui.impl.support.AbstractInterface) abstractInterface);
            }
        }
        return result;
    }

    @Override
    public List<Interface> getInterfaceList() {
        return new ArrayList<>(interfaces);
    }

    public Interface getInterfaceByName(String name) {
        return interfaces.stream().filter(service -> service.getName().equals(name)).findFirst().orElse(null);
    }

    public WssContainer getWssContainer() {
        return wssContainer;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        List<ModelItem> children = new ArrayList<>(interfaces);
        children.addAll(testSuites);
        return children;
    }

    @Override
    public AuthRepository getAuthRepository() {
        return authRepository;
    }

    /**
     * Size of the saved project file in bytes; 0 for a project that was never saved.
     */
    public long getSize() {
        return path == null ? 0 : new File(path).length();
    }

    /**
     * A project of the base edition has no environments.
     */
    public Environment getActiveEnvironment() {
        return DefaultEnvironment.getInstance();
    }

    /**
     * Whether an environment other than the default one is active; its endpoints then apply.
     */
    public boolean isEnvironmentMode() {
        return !(getActiveEnvironment() instanceof DefaultEnvironment);
    }

    /**
     * The folder of the project's own Groovy scripts; null when the project has none.
     */
    public String getScriptLibrary() {
        return getConfig().getScriptLibrary();
    }

    public void setScriptLibrary(String scriptLibrary) {
        getConfig().setScriptLibrary(scriptLibrary);
    }

    public String getAfterLoadScript() {
        return getConfig().getAfterLoadScript();
    }

    public String getBeforeSaveScript() {
        return getConfig().getBeforeSaveScript();
    }

    public void setAfterLoadScript(String script) {
        getConfig().setAfterLoadScript(script);
    }

    public void setBeforeSaveScript(String script) {
        getConfig().setBeforeSaveScript(script);
    }

    public Object runAfterLoadScript() throws Exception {
        return runProjectScript(getAfterLoadScript());
    }

    public Object runBeforeSaveScript() throws Exception {
        return runProjectScript(getBeforeSaveScript());
    }

    /**
     * Runs the after-load script of the project read from its file, with its encrypted values masked in the log.
     */
    protected void afterLoad() {
        LoggingSupport.activateForProject(this);
        runScript("load", this::runAfterLoadScript);
    }

    /**
     * Runs the load or save script; a failing one is logged and does not stop the loading or saving.
     */
    private void runScript(String name, java.util.concurrent.Callable<Object> script) {
        try {
            script.call();
        } catch (Exception e) {
            logger.error("Failed to run the " + name + " script of project " + getName(), e);
        }
    }

    /**
     * Runs a Groovy script of the project with "project" and "log" bound.
     */
    private Object runProjectScript(String script) throws Exception {
        return runProjectScript(script, java.util.Map.of());
    }

    /**
     * Runs a Groovy script of the project with "project", "log" and the given variables bound.
     */
    protected Object runProjectScript(String script, java.util.Map<String, Object> variables) throws Exception {
        SoapUIGroovyScriptEngine engine = new SoapUIGroovyScriptEngine(getClass().getClassLoader());
        engine.setScript(script);
        engine.setVariable("project", this);
        variables.forEach(engine::setVariable);
        engine.setVariable("log", org.apache.logging.log4j.LogManager.getLogger("groovy.log"));
        try {
            return engine.run();
        } finally {
            engine.release();
        }
    }

    public String getDefaultScriptLanguage() {
        return getConfig().getDefaultScriptLanguage();
    }

    /**
     * The version of the program that created the project file, or null for files from before it was recorded.
     */
    public String getCreated() {
        return getConfig().getCreated();
    }

    private class ProjectAuthRepository implements AuthRepository {
        private final List<AuthRepositoryListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addListener(AuthRepositoryListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(AuthRepositoryListener listener) {
            listeners.remove(listener);
        }

        @Override
        public AuthEntries.BaseAuthEntry getEntry(String name) {
            for (AuthEntryConfig entry : getConfig().getAuthEntryList()) {
                if (entry.getName().equals(name)) {
                    if (entry instanceof AwsSignatureAuthEntryConfig awsEntry) {
                        return new AwsSignatureAuthEntryImpl(awsEntry, WsdlProject.this);
                    } else if (entry instanceof OAuth20AzureAuthEntryConfig azureEntry) {
                        return new OAuth20AzureAuthEntryImpl(azureEntry, WsdlProject.this);
                    }
                    return entry.getType() == AuthEntryTypeConfig.BASIC
                            ? new AuthEntries.BasicAuthEntry(name, entry.getUsername(), entry.getPassword())
                            : new AuthEntries.BaseAuthEntry(name, entry.getType());
                }
            }
            return null;
        }
    }

    /**
     * Stops the project's running virtual services.
     */
    @Override
    public void release() {
        mockServices.forEach(WsdlMockService::release);
        super.release();
    }

    /**
     * The project file's document, of which the project's config is the root.
     */
    public SoapuiProjectDocumentConfig getProjectDocument() {
        return projectDocument;
    }

    /**
     * The project's SOAP virtual services.
     */
    public List<WsdlMockService> getMockServiceList() {
        return new ArrayList<>(mockServices);
    }

    /**
     * The project's virtual services of every protocol by name; here the SOAP ones.
     */
    public Map<String, GenericMockService> getAllMockServices() {
        Map<String, GenericMockService> all = new LinkedHashMap<>();
        mockServices.forEach(mockService -> all.put(mockService.getName(), mockService));
        return all;
    }

    @Override
    public int getMockServiceCount() {
        return mockServices.size();
    }

    @Override
    public WsdlMockService getMockServiceAt(int index) {
        return mockServices.get(index);
    }

    @Override
    public WsdlMockService getMockServiceByName(String name) {
        return ModelSupport.findModelItemByName(mockServices, name);
    }

    public WsdlTestSuite getTestSuiteByName(String name) {
        return ModelSupport.findModelItemByName(testSuites, name);
    }

    @Override
    protected java.util.List<com.eviware.soapui.config.PropertyConfig> getPropertyConfigList() {
        return getConfig().getPropertyList();
    }

    @Override
    protected com.eviware.soapui.config.PropertyConfig addNewPropertyConfig() {
        return getConfig().addNewProperty();
    }
}
