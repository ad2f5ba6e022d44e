// Stand-in for the host platform's core: loads the settings file from the data directory, opens the workspace
// and holds the registries, the report engines, the licence flow chosen at start and the script editors' code
// templates; it registers itself with ApplicationEnvironment.
package com.eviware.soapui;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.settings.PropertiesSettings;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.SettingsTestJdbcDriverHolder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.engine.allure.AllureReportEngine;
import com.eviware.soapui.reporting.engine.coverage.CoverageReportEngine;
import com.eviware.soapui.reporting.engine.export.ExportReportEngine;
import com.eviware.soapui.reporting.engine.jasper.JasperReportEngine;
import com.eviware.soapui.reporting.engine.junit.JUnitReportEngine;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.eviware.soapui.support.preferences.UserPreferencesPro;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;
import com.eviware.soapui.support.scripting.groovy.SoapUIProGroovyScriptEngineFactory;
import com.eviware.soapui.support.scripting.js.JsScriptEngineFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.license.LicenseFlowParameters;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.cli.CommandLine;
import org.fife.ui.rsyntaxtextarea.CodeTemplateManager;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;

@Singleton
public class SoapUIProCore implements SoapUICore {
    public static final String CODE_TEMPLATES_SETTING = "CodeTemplates";
    private static SoapUIProCore instance;

    private final Settings settings;
    private final WorkspaceImpl workspace;
    private final TestMonitor testMonitor;
    private final MockEngine mockEngine = new MockEngine();
    private final SoapUIActionRegistry actionRegistry = new SoapUIActionRegistry();
    private final SoapUIFactoryRegistry factoryRegistry = new SoapUIFactoryRegistry();
    private final ListenerRegistry listenerRegistry = new ListenerRegistry();
    private final PluginManager pluginManager = new PluginManager();
    private final List<ReportEngine> reportEngines = List.of(new JasperReportEngine(), new JUnitReportEngine(),
            new AllureReportEngine(), new ExportReportEngine(), new CoverageReportEngine());
    private LicenseFlowParameters licenseFlowParameters;
    private LicenseSource licenseSource;
    private SoapUIProGroovyScriptEngineFactory groovyScriptEngineFactory;
    private final SettingsTestJdbcDriverHolder jdbcDrivers;

    /**
     * A relative settings file name is resolved in the data directory; the password is kept by the
     * settings file of the host and is not used by this stand-in.
     */
    @Inject
    public SoapUIProCore(@Named("settingsFile") String settingsFile, @Named("settingsPassword") String password) {
        settings = new PropertiesSettings(ReadyApiPaths.readyApiDataDir().resolve(settingsFile));
        instance = this;
        ApplicationEnvironment.setSoapUICore(this);
        // The script engines come before the workspace: the script steps of its projects get theirs on loading.
        groovyScriptEngineFactory = new SoapUIProGroovyScriptEngineFactory();
        SoapUIScriptEngineRegistry.registerScriptEngine(groovyScriptEngineFactory);
        SoapUIScriptEngineRegistry.registerScriptEngine(new JsScriptEngineFactory());
        workspace = new WorkspaceImpl(settings);
        testMonitor = new TestMonitor(workspace);
        // The projects open once the test monitor is there: the log masks their encrypted values from their load on.
        workspace.openProjects();
        jdbcDrivers = new SettingsTestJdbcDriverHolder(settings, null);
        resetCodeTemplates(settings, Boolean.TRUE, settings.getString(CODE_TEMPLATES_SETTING, null) == null);
    }

    /**
     * Loads the code templates of the script editors into the editors' template manager: the default ones
     * (code-templates.properties) when restoreDefaults, else those kept in the setting; with clear, the templates there
     * were go first. The setting keeps each template as its text before and after the caret joined by '|', a new line
     * as a backslash and "n".
     */
    public void resetCodeTemplates(Settings settings, Boolean clear, boolean restoreDefaults) {
        CodeTemplateManager manager = RSyntaxTextArea.getCodeTemplateManager();
        if (clear) {
            manager.replaceTemplates(new CodeTemplate[0]);
        }
        Map<String, String> templates = new TreeMap<>();
        if (restoreDefaults) {
            Properties defaults = new Properties();
            try (InputStream in = SoapUIProCore.class.getResourceAsStream("/com/eviware/soapui/resources/code-templates.properties")) {
                defaults.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            defaults.forEach((id, text) -> templates.put((String) id, (String) text));
        } else {
            StringToStringMap stored = StringToStringMap.fromXml(settings.getString(CODE_TEMPLATES_SETTING, null));
            if (stored != null) {
                stored.forEach((id, text) -> templates.put(id, text.replace("\\n", "\n")));
            }
        }
        templates.forEach((id, text) -> {
            int caret = text.indexOf('|');
            manager.addTemplate(caret < 0 ? new StaticCodeTemplate(id, text, "")
                    : new StaticCodeTemplate(id, text.substring(0, caret), text.substring(caret + 1)));
        });
        RSyntaxTextArea.setTemplatesEnabled(true);
    }

    /**
     * Chooses the licence flow for this start from the command line and the stored preferences.
     */
    public void initializeLicense(CommandLine commandLine, LicenseUserInterface licenseUserInterface) {
        InitializeLicenseParameters parameters = new InitializeLicenseParameters(commandLine, new UserPreferencesPro(),
                licenseUserInterface);
        licenseFlowParameters = parameters.getLicenseFlowParameters();
        licenseSource = parameters.getLicenseSource();
    }

    public LicenseFlowParameters getLicenseFlowParameters() {
        return licenseFlowParameters;
    }

    public LicenseSource getLicenseSource() {
        return licenseSource;
    }

    /**
     * The loader of the global script library, that every project's script loader descends from.
     */
    public static SoapUIGroovyClassLoader getSoapUIGroovyClassLoader() {
        return instance.groovyScriptEngineFactory.getCoreClassLoader();
    }

    public static SoapUIProCore getInstance() {
        return instance;
    }

    /**
     * The JDBC drivers that tests may use, read from the settings when the core started.
     */
    public static TestJdbcDriverHolder getJdbcDriverProperties() {
        return instance.jdbcDrivers;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public Workspace getWorkspace() {
        return workspace;
    }

    @Override
    public TestMonitor getTestMonitor() {
        return testMonitor;
    }

    @Override
    public MockEngine getMockEngine() {
        return mockEngine;
    }

    @Override
    public SoapUIActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    @Override
    public SoapUIFactoryRegistry getFactoryRegistry() {
        return factoryRegistry;
    }

    @Override
    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public List<ReportEngine> getReportEngines() {
        return reportEngines;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
