// Stand-in for the host platform's no-op project listener.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;

public class ProjectListenerAdapter implements ProjectListener {
    @Override
    public void afterLoad(Project project) {
    }

    @Override
    public void beforeSave(Project project) {
    }
}
