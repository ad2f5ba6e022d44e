// Stand-in for the host platform's environment of a project: a named set of service endpoints.
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.project.Project;

public interface Environment {
    String getId();

    String getName();

    Project getProject();

    Service getService(String serviceName, ServiceConfig.Type.Enum serviceType);

    Service addNewService(String serviceName, ServiceConfig.Type.Enum serviceType);

    void removeService(Service service);
}
