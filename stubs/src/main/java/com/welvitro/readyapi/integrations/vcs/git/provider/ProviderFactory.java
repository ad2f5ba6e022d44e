// Stand-in for the host platform's factory of Git hosting providers; only plain Git remotes are served, so every
// account gets the plain provider.
package com.welvitro.readyapi.integrations.vcs.git.provider;

import java.util.UUID;

public class ProviderFactory {
    public static GitProvider createProvider(UUID credentialsId) {
        return new GitProvider();
    }
}
