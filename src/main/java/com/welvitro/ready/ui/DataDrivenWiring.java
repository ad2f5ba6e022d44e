/*
 * Fills the host's registries with the data-driven parts in two stages. registerTypes runs before
 * projects load and adds three kinds of factory: six data source types, three DataGen property
 * types and two data sink types, each keyed by its TYPE constant. It also adds the four step
 * factories: Data Source, DataGen, Data Sink and Data Source Loop. register runs later with the
 * panel builder registry. It adds the editors of three steps, the source and sink option actions,
 * and the loop step's options action together with its action group.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.actions.teststep.DataSinkOptionsAction;
import com.eviware.soapui.impl.wsdl.actions.teststep.DataSourceOptionsAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataGeneratorStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSinkStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.actions.ConfigureDataSourceLoopStepAction;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorPropertyRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.ListProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.NumberProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.ScriptProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.PropertyDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.SubReportDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DirectoryDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.JdbcDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.XmlDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.StepConstructorFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.Registries;

/**
 * Hands the data-driven steps' editors and actions (data sources) to the host's registries.
 */
public class DataDrivenWiring {
    /**
     * The data source, DataGen property and data sink types; before the workspace loads its projects, whose steps
     * build theirs from these registries.
     */
    public static void registerTypes() {
        // Each data source type is keyed by its TYPE constant and built through its constructor
        // reference.
        DataSourceRegistry.get().addFactory(GridDataSource.TYPE, GridDataSource::new);
        DataSourceRegistry.get().addFactory(XmlDataSource.TYPE, XmlDataSource::new);
        DataSourceRegistry.get().addFactory(ExcelDataSource.TYPE, ExcelDataSource::new);
        DataSourceRegistry.get().addFactory(DirectoryDataSource.TYPE, DirectoryDataSource::new);
        DataSourceRegistry.get().addFactory(JdbcDataSource.TYPE, JdbcDataSource::new);
        DataSourceRegistry.get().addFactory(DataGeneratorDataSource.TYPE, DataGeneratorDataSource::new);
        // Data Source, DataGen and Data Sink are built through three-argument constructor
        // references, so the forLoadTest flag reaches them.
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory("datasource", "Data Source",
                "Reads rows of data into properties", WsdlDataSourceTestStep.ICON_NAME, 60, WsdlDataSourceTestStep::new));
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory("datagen", "DataGen",
                "Generates property values", "/datagen_step.svg", 60, WsdlDataGeneratorTestStep::new));
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory("datasink", "Data Sink",
                "Writes property values to a data sink", "/datasink_step.svg", 60, WsdlDataSinkTestStep::new));
        // The loop step is built from the test case and config only, so forLoadTest is not passed
        // on. It carries its own order value, 61, where the other three steps use 60.
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory("datasourceloop", "Data Source Loop",
                "Loops back over the rows of a data source", "/loop.svg", 61,
                (testCase, config, forLoadTest) -> new WsdlDataSourceLoopTestStep(testCase, config)));
        // These are the value generators that a DataGen step can hold, keyed by type.
        DataGeneratorPropertyRegistry.get().addFactory(ListProperty.TYPE, ListProperty::new);
        DataGeneratorPropertyRegistry.get().addFactory(NumberProperty.TYPE, NumberProperty::new);
        DataGeneratorPropertyRegistry.get().addFactory(ScriptProperty.TYPE, ScriptProperty::new);
        // These are the sink types that a Data Sink step writes to.
        DataSinkRegistry.get().addFactory(PropertyDataSink.TYPE, PropertyDataSink::new);
        DataSinkRegistry.get().addFactory(SubReportDataSink.TYPE, SubReportDataSink::new);
    }

    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        // Only three step classes get an editor builder here; the Data Source Loop step gets none
        // in this method.
        panelBuilders.register(WsdlDataSourceTestStep.class, new DataSourceStepPanelBuilder());
        panelBuilders.register(WsdlDataGeneratorTestStep.class, new DataGeneratorStepPanelBuilder());
        panelBuilders.register(WsdlDataSinkTestStep.class, new DataSinkStepPanelBuilder());
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        // The option actions are registered under their ID constants.
        actionRegistry.addAction(DataSourceOptionsAction.ID, new DataSourceOptionsAction());
        actionRegistry.addAction(DataSinkOptionsAction.ID, new DataSinkOptionsAction());
        // The loop options action is registered under the id it reports itself, and the same id is
        // reused in the group mapping below, so both point to one action.
        ConfigureDataSourceLoopStepAction loopOptions = new ConfigureDataSourceLoopStepAction();
        actionRegistry.addAction(loopOptions.getId(), loopOptions);
        // The group id is the loop step's simple class name plus "Actions", which gives
        // "WsdlDataSourceLoopTestStepActions".
        SoapUIActionGroup loopActions = new SoapUIActionGroup(WsdlDataSourceLoopTestStep.class.getSimpleName() + "Actions",
                "Data Source Loop");
        // The mapping takes its name and description from the action itself and passes null as its
        // last argument.
        loopActions.addMapping(new SoapUIActionMapping(loopOptions.getId(), loopOptions.getName(),
                loopOptions.getDescription(), null));
        // The group is added only after its mapping is in place.
        actionRegistry.addActionGroup(loopActions);
    }
}
