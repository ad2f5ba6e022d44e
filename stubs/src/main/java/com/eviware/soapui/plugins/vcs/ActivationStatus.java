// Stand-in for the host platform's outcome of activating version control for a project.
package com.eviware.soapui.plugins.vcs;

public enum ActivationStatus {
    SUCCESSFUL, FAILED
}
