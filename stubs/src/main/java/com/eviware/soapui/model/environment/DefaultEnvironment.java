// Stand-in for the host platform's "no environment" state: endpoints stay on the APIs and requests themselves.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.project.Project;

public class DefaultEnvironment extends EnvironmentEventSupport implements ConfigurableEnvironment {
    public static final String ID = "Default";
    public static final String NAME = "Default environment";
    private static final DefaultEnvironment INSTANCE = new DefaultEnvironment();


    public static DefaultEnvironment getInstance() {
        return INSTANCE;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The one instance serves every project.
     */
    @Override
    public Project getProject() {
        return null;
    }

    @Override
    public Service getService(String serviceName, ServiceConfig.Type.Enum serviceType) {
        return null;
    }

    @Override
    public Service addNewService(String serviceName, ServiceConfig.Type.Enum serviceType) {
        throw new UnsupportedOperationException("The default environment keeps its endpoints on the APIs");
    }

    @Override
    public void removeService(Service service) {
    }
}
