// Stand-in for the host platform's factory of vault error handlers, looked up in the factory registry.
package com.welvitro.readyapi.vault;

public interface VaultErrorHandlerProvider {
    VaultErrorHandler createVaultErrorHandler();
}
