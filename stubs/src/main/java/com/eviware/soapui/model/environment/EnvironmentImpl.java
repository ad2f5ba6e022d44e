// Stand-in for the host platform's named environment of a project, kept in its environment element of the
// project file, with its own database connections.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;

import java.util.List;

public class EnvironmentImpl extends EnvironmentEventSupport implements ConfigurableEnvironment {
    private final WsdlProjectPro project;
    private EnvironmentConfig config;
    private EnvironmentServiceList services;
    private final DefaultDatabaseConnectionContainer databaseConnectionContainer = new DefaultDatabaseConnectionContainer();

    public EnvironmentImpl(EnvironmentConfig config, WsdlProjectPro project) {
        this.project = project;
        setConfig(config);
    }

    public EnvironmentConfig getConfig() {
        return config;
    }

    /**
     * Takes a new config element, e.g. after the environment moved in the project file.
     */
    public void setConfig(EnvironmentConfig config) {
        this.config = config;
        services = new EnvironmentServiceList();
        for (ServiceConfig serviceConfig : config.getServiceList()) {
            services.addService(new ServiceImpl(serviceConfig, this));
        }
    }

    @Override
    public String getId() {
        return config.getId();
    }

    @Override
    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    @Override
    public Project getProject() {
        return project;
    }

    public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return databaseConnectionContainer;
    }

    public EnvironmentServiceList getServices() {
        return services;
    }

    @Override
    public Service getService(String serviceName, ServiceConfig.Type.Enum serviceType) {
        return services.getServiceByName(serviceType, serviceName);
    }

    @Override
    public Service addNewService(String serviceName, ServiceConfig.Type.Enum serviceType) {
        ServiceConfig serviceConfig = config.addNewService();
        serviceConfig.setName(serviceName);
        serviceConfig.setType(serviceType);
        ServiceImpl service = new ServiceImpl(serviceConfig, this);
        services.addService(service);
        fireServiceAdded();
        return service;
    }

    @Override
    public void removeService(Service service) {
        services.removeService(service);
        List<ServiceConfig> serviceConfigs = config.getServiceList();
        int index = serviceConfigs.indexOf(((ServiceImpl) service).getConfig());
        if (index >= 0) {
            config.removeService(index);
        }
        fireServiceRemoved();
    }

    /**
     * The value of the project property of that name in this environment, kept in the environment's property
     * elements; null while the environment has none.
     */
    public RenameableTestProperty getProperty(String name) {
        return new RenameableTestProperty() {
            private PropertyConfig find() {
                return config.getPropertyList().stream().filter(property -> name.equals(property.getName()))
                        .findFirst().orElse(null);
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getValue() {
                PropertyConfig property = find();
                return property == null ? null : property.getValue();
            }

            /**
             * A null value removes the environment's value.
             */
            @Override
            public void setValue(String value) {
                PropertyConfig property = find();
                if (value == null) {
                    if (property != null) {
                        config.removeProperty(config.getPropertyList().indexOf(property));
                    }
                    return;
                }
                if (property == null) {
                    property = config.addNewProperty();
                    property.setName(name);
                }
                property.setValue(value);
            }

            @Override
            public String getDefaultValue() {
                return null;
            }

            @Override
            public boolean isReadOnly() {
                return false;
            }

            @Override
            public ModelItem getModelItem() {
                return project;
            }
        };
    }

    /**
     * Adds a copy of this environment, services and properties included, under the new name.
     */
    public Environment clone(String newName) {
        EnvironmentConfig copy = (EnvironmentConfig) config.copy();
        copy.setName(newName);
        return project.addEnvironment(copy);
    }

    /**
     * The service type a request's interface maps to; null for a request without an operation.
     */
    public static ServiceConfig.Type.Enum getRequestServiceType(ApiConnection apiConnection) {
        Operation operation = apiConnection.getOperation();
        return operation == null ? null : EnvironmentUtils.getInterfaceServiceType(operation.getInterface());
    }


    @Override
    public String toString() {
        return getName();
    }
}
