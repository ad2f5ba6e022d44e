// Stand-in for the host platform's listener of a project's load and save and of its environment changes.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.environment.Environment;

public interface ProjectListener {
    void afterLoad(Project project);

    void beforeSave(Project project);

    void environmentAdded(Environment environment);

    void environmentRemoved(Environment environment, int index);

    void environmentRenamed(Environment environment, String oldName, String newName);

    void environmentsReordered();

    void environmentSwitched(Environment environment);
}
