package com.welvitro.readyapi.vault;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.VaultProjectSettingsConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public final class VaultProjectConfig {
    private final WsdlProject project;
    private final boolean headless;

    public VaultProjectConfig(WsdlProject project, boolean headless) {
        this.project = project;
        this.headless = headless;
    }

    public static VaultSettings read(WsdlProject project, boolean headless) {
        VaultSettings preferred = readForMode(project, headless);
        if (preferred.isConfigured()) {
            return preferred;
        }
        VaultSettings fallback = readForMode(project, !headless);
        return fallback.isConfigured() ? fallback : preferred;
    }

    private static VaultSettings readForMode(WsdlProject project, boolean headless) {
        boolean hasSettings = headless
                ? ((ProjectConfig) project.getConfig()).isSetVaultHeadlessSettings()
                : ((ProjectConfig) project.getConfig()).isSetVaultProjectSettings();
        if (!hasSettings) {
            return VaultSettings.unconfigured(headless);
        }
        VaultProjectSettingsConfig xmlConfig = headless
                ? ((ProjectConfig) project.getConfig()).getVaultHeadlessSettings()
                : ((ProjectConfig) project.getConfig()).getVaultProjectSettings();
        return new VaultSettings(
                xmlConfig.getProviderType(),
                xmlConfig.getAuthMethod(),
                xmlConfig.getAddress(),
                xmlConfig.getNamespace(),
                headless
        );
    }

    public void setProviderType(String providerType) {
        ensureConfig().setProviderType(providerType);
    }

    public void setAuthMethod(String authMethod) {
        ensureConfig().setAuthMethod(authMethod);
    }

    public void setAddress(String address) {
        ensureConfig().setAddress(address);
    }

    public void setNamespace(String namespace) {
        ensureConfig().setNamespace(namespace);
    }

    private VaultProjectSettingsConfig ensureConfig() {
        if (headless) {
            if (!((ProjectConfig) project.getConfig()).isSetVaultHeadlessSettings()) {
                ((ProjectConfig) project.getConfig()).addNewVaultHeadlessSettings();
            }
            return ((ProjectConfig) project.getConfig()).getVaultHeadlessSettings();
        }
        if (!((ProjectConfig) project.getConfig()).isSetVaultProjectSettings()) {
            ((ProjectConfig) project.getConfig()).addNewVaultProjectSettings();
        }
        return ((ProjectConfig) project.getConfig()).getVaultProjectSettings();
    }
}
