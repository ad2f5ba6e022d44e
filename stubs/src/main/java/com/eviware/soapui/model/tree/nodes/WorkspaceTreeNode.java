// Stand-in for the host platform's workspace node of the navigator: whether a project added to the workspace gets selected.
package com.eviware.soapui.model.tree.nodes;

public class WorkspaceTreeNode {
    private static volatile boolean addedProjectSelection = true;

    public static void disableAddedProjectSelection() {
        addedProjectSelection = false;
    }

    public static void enableAddedProjectSelection() {
        addedProjectSelection = true;
    }

    public static boolean isAddedProjectSelectionEnabled() {
        return addedProjectSelection;
    }
}
