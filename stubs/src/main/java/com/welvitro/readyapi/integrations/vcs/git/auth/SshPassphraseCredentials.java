// Stand-in for the host platform's Git account with an SSH key and its passphrase.
package com.welvitro.readyapi.integrations.vcs.git.auth;

public class SshPassphraseCredentials extends Credentials {
    public SshPassphraseCredentials(String name, String passphrase, String privateKeyPath) {
        super(CredentialsType.GIT_SSH, name, null, passphrase, privateKeyPath);
    }
}
