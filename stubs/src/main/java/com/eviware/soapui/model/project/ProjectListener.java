// Stand-in for the host platform's listener of a project's load and save.
package com.eviware.soapui.model.project;

public interface ProjectListener {
    void afterLoad(Project project);

    void beforeSave(Project project);
}
