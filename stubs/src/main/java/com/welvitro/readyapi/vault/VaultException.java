// Stand-in for the host platform's failure to read a secret from a vault.
package com.welvitro.readyapi.vault;

public class VaultException extends Exception {
    public VaultException(String message) {
        super(message);
    }

    public VaultException(String message, Throwable cause) {
        super(message, cause);
    }
}
