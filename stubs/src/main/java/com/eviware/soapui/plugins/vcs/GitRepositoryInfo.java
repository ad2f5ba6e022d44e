// Stand-in for the host platform's choice of account and remote repository made while sharing a project.
package com.eviware.soapui.plugins.vcs;

import java.util.UUID;

public class GitRepositoryInfo {
    private UUID credentialsId;
    private String repositoryIdentifier;

    public UUID getCredentialsId() {
        return credentialsId;
    }

    public void setCredentialsId(UUID credentialsId) {
        this.credentialsId = credentialsId;
    }

    public String getRepositoryIdentifier() {
        return repositoryIdentifier;
    }

    public void setRepositoryIdentifier(String repositoryIdentifier) {
        this.repositoryIdentifier = repositoryIdentifier;
    }
}
