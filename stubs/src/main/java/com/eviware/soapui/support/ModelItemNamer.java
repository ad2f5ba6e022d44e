// Stand-in for the host platform's namer of new items: a name no project of the workspace, or no item
// of a list, has yet.
package com.eviware.soapui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;

public class ModelItemNamer {
    public enum NumberSuffixStrategy {
        SUFFIX_WHEN_CONFLICT_FOUND
    }

    /**
     * The name, or the name with the first free number after it when one of the items has it.
     */
    public static String createName(String name, List<? extends ModelItem> items, NumberSuffixStrategy strategy) {
        return uniqueName(name, items.stream().map(ModelItem::getName).toList());
    }

    /**
     * The name, or the name with the first free number after it when one of the names is taken ("Rule 2").
     */
    public static String createName(String name, List<String> names) {
        return uniqueName(name, names);
    }

    /**
     * The base name, or the base name with the first free number after it ("Project 2").
     */
    public static String getUniqueProjectName(String baseName) {
        return uniqueName(baseName, ApplicationEnvironment.getWorkspace() == null ? List.of()
                : ApplicationEnvironment.getWorkspace().getProjectList().stream().map(Project::getName).toList());
    }

    private static String uniqueName(String baseName, List<String> names) {
        String name = baseName;
        for (int i = 2; names.contains(name); i++) {
            name = baseName + " " + i;
        }
        return name;
    }
}
