// Stand-in for the host platform's lookup of the Git account used for a remote repository.
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;

import java.util.UUID;

public class CredentialsCache {
    /**
     * Null when no account is bound to the URL.
     */
    public static Credentials findCredentials(String repositoryUrl) {
        if (repositoryUrl == null) {
            return null;
        }
        UUID credentialsId = GitRepositoryStorage.instance().getCredentialId(repositoryUrl);
        return credentialsId == null ? null : GitCredentialStorage.instance().getCredentials(credentialsId);
    }
}
