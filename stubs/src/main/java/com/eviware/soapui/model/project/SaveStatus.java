// Stand-in for the host platform's result of saving a project.
package com.eviware.soapui.model.project;

public enum SaveStatus {
    SUCCESS, FAILED
}
