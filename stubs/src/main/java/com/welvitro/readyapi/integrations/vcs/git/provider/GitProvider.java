// Stand-in for the host platform's plain Git hosting provider: a repository is given by its URL alone.
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import java.util.UUID;

public class GitProvider {
    public enum ProviderType {
        GIT(true);

        private final boolean simple;

        ProviderType(boolean simple) {
            this.simple = simple;
        }

        /**
         * A simple provider has no list of repositories to pick from.
         */
        public boolean isSimple() {
            return simple;
        }
    }

    public ProviderType getType() {
        return ProviderType.GIT;
    }

    public Credentials getGitCredentials(UUID credentialsId) {
        return credentialsId == null ? null : GitCredentialStorage.instance().getCredentials(credentialsId);
    }
}
