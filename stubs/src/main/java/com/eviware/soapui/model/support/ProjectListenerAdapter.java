// Stand-in for the host platform's empty ProjectListener that subclasses pick events from.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;

public class ProjectListenerAdapter implements ProjectListener {
    @Override
    public void environmentAdded(Environment environment) {
    }

    @Override
    public void environmentRemoved(Environment environment, int index) {
    }

    @Override
    public void environmentRenamed(Environment environment, String oldName, String newName) {
    }

    @Override
    public void environmentsReordered() {
    }

    @Override
    public void environmentSwitched(Environment environment) {
    }
}
