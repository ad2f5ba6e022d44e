// Stand-in for the host platform's vault settings of a project: provider, auth method, address and namespace.
package com.welvitro.readyapi.vault;

import org.apache.commons.lang3.StringUtils;

public record VaultSettings(String providerType, String authMethod, String address, String namespace,
                            boolean headless) {
    public static VaultSettings unconfigured(boolean headless) {
        return new VaultSettings(null, null, null, null, headless);
    }

    /**
     * Settings with a provider and an address can reach a vault.
     */
    public boolean isConfigured() {
        return StringUtils.isNoneBlank(providerType, address);
    }
}
