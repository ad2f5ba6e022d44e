// Stand-in for the host platform's first properties of a data source step created in the GUI: the names kept in
// the settings for new data source steps, comma-separated.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.settings.Settings;

import java.util.Arrays;
import java.util.List;

public class DataSourcePropertiesPopulator {
    public static final String DEFAULT_PROPERTIES = DataSourcePropertiesPopulator.class.getSimpleName() + "@properties";
    private final WsdlDataSourceTestStep dataSourceStep;
    private final Settings settings;

    public DataSourcePropertiesPopulator(WsdlDataSourceTestStep dataSourceStep, Settings settings) {
        this.dataSourceStep = dataSourceStep;
        this.settings = settings;
    }

    public void perform() {
        List<String> names = Arrays.stream(settings.getString(DEFAULT_PROPERTIES, "").split(","))
                .map(String::trim).filter(name -> !name.isEmpty() && !dataSourceStep.hasProperty(name)).toList();
        if (!names.isEmpty()) {
            dataSourceStep.addProperties(names);
        }
    }
}
