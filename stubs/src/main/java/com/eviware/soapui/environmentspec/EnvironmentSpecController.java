// Stand-in for the host platform's tracker of a project's active environment.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.model.environment.Environment;

public interface EnvironmentSpecController {
    String getActiveEnvironmentName();

    String getActiveEnvironmentId();

    Environment getActiveEnvironment();

    boolean isActiveEnvironmentOverriden();

    void overrideActiveEnvironment(String environmentId);

    void reset();
}
