// Stand-in for the host platform's Git account with a user name and password over HTTPS.
package com.welvitro.readyapi.integrations.vcs.git.auth;

public class HttpCredentials extends Credentials {
    public HttpCredentials(String name, String userName, String password) {
        super(CredentialsType.GIT_HTTPS, name, userName, password, null);
    }
}
