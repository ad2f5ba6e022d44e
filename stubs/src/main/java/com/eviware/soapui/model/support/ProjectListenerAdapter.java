// Stand-in for the host platform's no-op project listener.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;

public class ProjectListenerAdapter implements ProjectListener {
    @Override
    public void afterLoad(Project project) {
    }

    @Override
    public void beforeSave(Project project) {
    }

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
