// Stand-in for the host platform's listener of the tags of a project.
package com.eviware.soapui.model.project;

public interface ProjectTagListener {
    void tagAdded(String tagId);

    void tagRemoved(String tagId);

    void tagRenamed(String oldName, String newName);
}
