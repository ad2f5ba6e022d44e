// Stand-in for the host platform's namer of new items: a name no project of the workspace has yet.
package com.eviware.soapui.support;

import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;

public class ModelItemNamer {
    /**
     * The base name, or the base name with the first free number after it ("Project 2").
     */
    public static String getUniqueProjectName(String baseName) {
        List<String> names = ApplicationEnvironment.getWorkspace() == null ? List.of()
                : ApplicationEnvironment.getWorkspace().getProjectList().stream().map(Project::getName).toList();
        String name = baseName;
        for (int i = 2; names.contains(name); i++) {
            name = baseName + " " + i;
        }
        return name;
    }
}
