// Stand-in for the host platform's registry of data source types: creates the data source of a step by its type.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.config.DataSourceContainerConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class DataSourceRegistry {
    private static final DataSourceRegistry instance = new DataSourceRegistry();
    private final Map<String, Supplier<DataSource>> factories = new LinkedHashMap<>();

    private DataSourceRegistry() {
        factories.put(FileDataSource.TYPE, FileDataSource::new);
    }

    public static DataSourceRegistry get() {
        return instance;
    }

    /**
     * Adds a data source type; the types are offered in the order they were added.
     */
    public void addFactory(String type, Supplier<DataSource> factory) {
        factories.put(type, factory);
    }

    public String[] getTypes() {
        return factories.keySet().toArray(new String[0]);
    }

    /**
     * The data source that a step's config names, or null for an unknown type.
     */
    public DataSource build(DataSourceConfig config, DataSourceContainer container) {
        Supplier<DataSource> factory = factories.get(config.getType());
        if (factory == null) {
            return null;
        }
        DataSource dataSource = factory.get();
        dataSource.init(config, container);
        return dataSource;
    }

    /**
     * A new data source of this type for the step; the step keeps one data source element, marked with the type.
     */
    public DataSource create(String type, DataSourceContainer container) {
        DataSourceContainerConfig containerConfig = container.getDataSourceContainerConfig();
        DataSourceConfig config = containerConfig.getDataSource() == null ? containerConfig.addNewDataSource()
                : containerConfig.getDataSource();
        config.setType(type);
        return build(config, container);
    }

    /**
     * Marks the step's config with the type of the data source that was switched back to.
     */
    public void updateTypeInConfig(String type, DataSourceContainer container) {
        container.getDataSourceContainerConfig().getDataSource().setType(type);
    }
}
