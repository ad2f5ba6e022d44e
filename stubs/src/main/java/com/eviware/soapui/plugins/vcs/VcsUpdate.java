// Stand-in for the host platform's uncommitted change of one file in a project's repository.
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.util.Objects;

public class VcsUpdate {
    public enum VcsUpdateType {
        ADDED, MODIFIED, DELETED, SAFE
    }

    private final WsdlProjectPro project;
    private final String relativePath;
    private final VcsUpdateType type;
    private final boolean conflictingUpdate;

    public VcsUpdate(WsdlProjectPro project, String relativePath, VcsUpdateType type, boolean conflictingUpdate) {
        this.project = project;
        this.relativePath = relativePath;
        this.type = type;
        this.conflictingUpdate = conflictingUpdate;
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    /**
     * The path relative to the repository's root, with forward slashes.
     */
    public String getRelativePath() {
        return relativePath;
    }

    public VcsUpdateType getType() {
        return type;
    }

    public boolean isConflictingUpdate() {
        return conflictingUpdate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VcsUpdate update && Objects.equals(relativePath, update.relativePath) && type == update.type
                && conflictingUpdate == update.conflictingUpdate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(relativePath, type, conflictingUpdate);
    }

    @Override
    public String toString() {
        return relativePath;
    }
}
