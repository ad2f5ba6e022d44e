// Stand-in for the host platform's kinds of Git account.
package com.welvitro.readyapi.integrations.vcs.git.auth;

public enum CredentialsType {
    GIT_HTTPS("Git over HTTPS", "Git"),
    GIT_SSH("Git over SSH", "Git");

    private final String name;
    private final String vcsName;

    CredentialsType(String name, String vcsName) {
        this.name = name;
        this.vcsName = vcsName;
    }

    public String getName() {
        return name;
    }

    public String getVcsName() {
        return vcsName;
    }
}
