package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.actions.teststep.DataSourceOptionsAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.welvitro.ready.core.Registries;

/**
 * Hands the data-driven steps' editors and actions (data sources) to the host's registries.
 */
public class DataDrivenWiring {
    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        panelBuilders.register(WsdlDataSourceTestStep.class, new DataSourceStepPanelBuilder());
        Registries.getActionRegistry().addAction(DataSourceOptionsAction.ID,
                new DataSourceOptionsAction());
        DataSourceRegistry.get().addFactory(GridDataSource.TYPE, GridDataSource::new);
    }
}
