// Stand-in for the host platform's stored Git account.
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsType;

public abstract class Credentials implements HasCredentialsName, HasCredentialsType<CredentialsType> {
    private final CredentialsType type;
    private final String name;
    private final String userName;
    private final String password;
    private final String privateKeyPath;

    protected Credentials(CredentialsType type, String name, String userName, String password, String privateKeyPath) {
        this.type = type;
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.privateKeyPath = privateKeyPath;
    }

    @Override
    public CredentialsType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The password, or the passphrase of the SSH key.
     */
    public String getPassword() {
        return password;
    }

    public String getPrivateKeyPath() {
        return privateKeyPath;
    }

    /**
     * Plain Git accounts have no server address of their own.
     */
    public String getEndpoint() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }
}
