// Stand-in for the host platform's flag that a project is being reloaded after a version-control update.
package com.eviware.soapui.plugins.vcs;

public class VcsLoadSaveSupport {
    private static volatile boolean updateProjectInProgress;

    public static boolean isUpdateProjectInProgress() {
        return updateProjectInProgress;
    }

    static void setUpdateProjectInProgress(boolean inProgress) {
        updateProjectInProgress = inProgress;
    }
}
