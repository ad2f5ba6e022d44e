/*
 * Wires test-related steps and editors into the host in two phases. registerTestStepFactories adds
 * step factories to the WsdlTestStepRegistry singleton, and its comment says it runs before the
 * workspace opens its projects. register takes a Guice injector, maps test suite, test case and
 * step classes to editor builders, keeps a VirtServerClient in a static field and adds toolbar and
 * module actions. The builder helper turns a function from model item to panel into a
 * PanelBuilder. testEditor extends it by pulling six services out of the injector for each editor
 * it builds, and RestAndDefinitionWiring reuses builder for REST methods.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.testcase.TestCaseOptionsAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.CreateAndWaitForRemoveTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DebuggableProGroovyScriptStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.FTPTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.FileWaitDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProJdbcRequestTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProPropertyTransfersDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockResponseStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlRunTestCaseStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyWaitTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.VirtRunnerTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GroovyScriptStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.StepConstructorFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.ready.virt.VirtServerClient;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Injector;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.license.LicensedModule;

import java.util.function.Function;

/**
 * Hands the editors of test cases, suites and steps to the host's panel-builder registry, and the
 * actions their toolbars run by id to the action registry.
 */
public class TestEditorsWiring {
    /**
     * Held here, as the event bus holds its listeners weakly.
     */
    private static VirtServerClient virtServerClient;

    /**
     * The step factories, before the workspace opens its projects, so that their steps are built with their types.
     */
    public static void registerTestStepFactories() {
        // The Groovy factory is added as its own class. Every factory below uses
        // StepConstructorFactory with the same argument shape: type id, menu name, description,
        // icon resource path, an int, and a constructor taking test case, config and a load-test
        // flag.
        WsdlTestStepRegistry.getInstance().addFactory(new GroovyScriptStepFactory());
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(FileWaitTestStep.TYPE, "File Wait",
                "Waits until a file appears", "/file_wait_step.svg", 70, FileWaitTestStep::new));
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(
                CreateAndWaitForRemoveFileTestStep.TYPE, "Create File", "Creates a file and waits until it is removed",
                "/create_file_step.svg", 71, CreateAndWaitForRemoveFileTestStep::new));
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(FTPTestStep.TYPE, "FTP",
                "Uploads a file to an FTP or SFTP server", "/ftp_step.svg", 72, FTPTestStep::new));
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(PropertyWaitTestStep.TYPE,
                "Property Wait", "Waits until a property meets a condition", "/property_wait_step.svg", 73,
                PropertyWaitTestStep::new));
        // The type is JdbcRequestTestStep's, but the constructor builds ProJdbcRequestTestStep,
        // which is the class that register maps to ProJdbcRequestTestStepDesktopPanel.
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(JdbcRequestTestStep.TYPE,
                "JDBC Request", "Runs an SQL query or stored procedure against a database", "/jdbc_request_step.svg",
                74, ProJdbcRequestTestStep::new));
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(WsdlMockResponseTestStep.TYPE,
                "SOAP VirtResponse", "Waits for a SOAP request and answers it", "/soap_mock_response_step.svg", 75,
                WsdlMockResponseTestStep::new));
        // This factory and the Property Transfer factory below both pass 76 as the int argument.
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(VirtRunnerTestStep.TYPE,
                "Virt Runner", "Starts or stops a virtual service", "/virt_runner_step.svg", 76,
                VirtRunnerTestStep::new));
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(PropertyTransfersTestStep.TYPE,
                "Property Transfer", "Transfers property values from one test step to another",
                "/property_transfer_step.svg", 76, PropertyTransfersTestStep::new));
        // The type is the literal calltestcase rather than a TYPE constant. The lambda drops the
        // forLoadTest flag because WsdlRunTestCaseTestStep is built from the test case and config
        // only.
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory("calltestcase", "Run TestCase",
                "Runs another test case of the project", "/run_test_case_step.svg", 62,
                (testCase, config, forLoadTest) -> new WsdlRunTestCaseTestStep(testCase, config)));
    }

    /**
     * Builders are keyed by model class. The steps' panels take only the model item, while suites
     * and test cases go through testEditor to receive injector services.
     */
    public static void register(Injector injector) {
        ReadyApiPanelBuilderRegistry panelBuilders = injector.getInstance(ReadyApiPanelBuilderRegistry.class);
        panelBuilders.register(DebuggableWsdlGroovyScriptTestStep.class,
                builder(DebuggableProGroovyScriptStepDesktopPanel::new));
        panelBuilders.register(WsdlRunTestCaseTestStep.class, builder(ProWsdlRunTestCaseStepDesktopPanel::new));
        // WsdlTestSuite and WsdlTestCase each get a fresh set of injector services every time
        // their editor is built; see testEditor.
        panelBuilders.register(WsdlTestSuite.class, testEditor(injector, ProWsdlTestSuiteDesktopPanel::new));
        panelBuilders.register(WsdlTestCase.class, testEditor(injector, ProWsdlTestCaseDesktopPanel::new));
        panelBuilders.register(FileWaitTestStep.class, builder(FileWaitDesktopPanel::new));
        panelBuilders.register(CreateAndWaitForRemoveFileTestStep.class,
                builder(CreateAndWaitForRemoveTestStepDesktopPanel::new));
        panelBuilders.register(FTPTestStep.class, builder(FTPTestStepDesktopPanel::new));
        panelBuilders.register(PropertyWaitTestStep.class, builder(PropertyWaitTestStepDesktopPanel::new));
        panelBuilders.register(ProJdbcRequestTestStep.class, builder(ProJdbcRequestTestStepDesktopPanel::new));
        panelBuilders.register(WsdlMockResponseTestStep.class, builder(ProWsdlMockResponseStepDesktopPanel::new));
        panelBuilders.register(VirtRunnerTestStep.class, builder(VirtRunnerTestStepDesktopPanel::new));
        // The client gets the injector's event bus and is held in the static field because, per
        // the field's comment, the bus holds its listeners only weakly. A later call to register
        // replaces the held client with a new one.
        virtServerClient = new VirtServerClient(injector.getInstance(ReadyApiEventBus.class));
        panelBuilders.register(PropertyTransfersTestStep.class, builder(ProPropertyTransfersDesktopPanel::new));

        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        // This action is added under its ID constant so that toolbars can run it by id, while the
        // next one goes in through addConfiguredAction without an explicit id.
        actionRegistry.addAction(TestCaseOptionsAction.ID, new TestCaseOptionsAction());
        actionRegistry.addConfiguredAction(new LaunchHttpMonitorAction());
        // The three module actions pass an action id string, a menu label and a LicensedModule to
        // ProjectOverviewWiring.addModuleAction. Two of them share the label Create Performance
        // Test with LoadUI, and the security test action uses SoapUIPro.
        ProjectOverviewWiring.addModuleAction(actionRegistry, "AddNewLoadTestFromTestCaseAction",
                "Create Performance Test", LicensedModule.LoadUI);
        ProjectOverviewWiring.addModuleAction(actionRegistry, "AddNewSecurityTestAction", "Create Security Test",
                LicensedModule.SoapUIPro);
        ProjectOverviewWiring.addModuleAction(actionRegistry, "GenerateLoadUITestsTestSuiteAction",
                "Create Performance Test", LicensedModule.LoadUI);
    }


    /**
     * The constructor of a test suite or test case editor, with the services it is given.
     */
    private interface TestEditor<T> {
        /**
         * The parameter order matches the order in which testEditor fetches services, so any
         * constructor reference passed in must accept exactly this list after the model item.
         */
        DesktopPanel create(T modelItem, ReadyApiEventBus eventBus, LatestRunsProvider runsProvider,
                TestRunDiffTool diffTool, SchemaVersionChecker versionChecker, SoapUIProViewFactory viewFactory,
                ModelItemReportProvider modelItemReportProvider);
    }

    /**
     * The services are fetched inside the lambda, so every buildDesktopPanel call asks the
     * injector again rather than once at registration. Whether that returns the same instances
     * depends on the injector's bindings.
     */
    private static <T extends com.eviware.soapui.model.ModelItem> PanelBuilder<T> testEditor(Injector injector,
            TestEditor<T> editor) {
        return builder(modelItem -> editor.create(modelItem, injector.getInstance(ReadyApiEventBus.class),
                injector.getInstance(LatestRunsProvider.class), injector.getInstance(TestRunDiffTool.class),
                injector.getInstance(SchemaVersionChecker.class), injector.getInstance(SoapUIProViewFactory.class),
                injector.getInstance(ModelItemReportProvider.class)));
    }

    /**
     * This helper is package-private so that RestAndDefinitionWiring can reuse it. The returned
     * builder holds create and calls it once per buildDesktopPanel with the model item unchanged,
     * returning whatever create returns, null included.
     */
    static <T extends com.eviware.soapui.model.ModelItem> PanelBuilder<T> builder(
            Function<T, DesktopPanel> create) {
        return new PanelBuilder<>() {
            @Override
            public boolean hasDesktopPanel() {
                // This returns true for every item of the registered class, whatever its state.
                return true;
            }

            @Override
            public DesktopPanel buildDesktopPanel(T modelItem) {
                return create.apply(modelItem);
            }
        };
    }
}
