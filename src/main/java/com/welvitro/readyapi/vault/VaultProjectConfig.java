/*
 * Reads and writes vault connection settings kept in a project's XML config, which holds two
 * separate blocks: one for headless runs and one for interactive use. The static read picks the
 * block for the requested mode and falls back to the other mode's block when the preferred one is
 * not configured. Instance setters always write into the block for the mode fixed at construction,
 * creating that block on first write.
 */
package com.welvitro.readyapi.vault;

import com.eviware.soapui.config.VaultProjectSettingsConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public final class VaultProjectConfig {
    private final WsdlProject project;
    private final boolean headless;

    public VaultProjectConfig(WsdlProject project, boolean headless) {
        this.project = project;
        this.headless = headless;
    }

    /**
     * Example: with headless true and only interactive settings configured, the interactive
     * settings are returned; if neither block is configured, the unconfigured result for the
     * preferred mode is returned.
     */
    public static VaultSettings read(WsdlProject project, boolean headless) {
        VaultSettings preferred = readForMode(project, headless);
        if (preferred.isConfigured()) {
            return preferred;
        }
        VaultSettings fallback = readForMode(project, !headless);
        return fallback.isConfigured() ? fallback : preferred;
    }

    /**
     * When the mode's block is absent, an unconfigured value tagged with the mode is returned
     * instead of reading missing XML.
     */
    private static VaultSettings readForMode(WsdlProject project, boolean headless) {
        boolean hasSettings = headless
                ? project.getConfig().isSetVaultHeadlessSettings()
                : project.getConfig().isSetVaultProjectSettings();
        if (!hasSettings) {
            return VaultSettings.unconfigured(headless);
        }
        VaultProjectSettingsConfig xmlConfig = headless
                ? project.getConfig().getVaultHeadlessSettings()
                : project.getConfig().getVaultProjectSettings();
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

    /**
     * Creates the mode's settings block on demand, so a setter on a fresh project adds the block
     * rather than failing; the get after the add returns that new block.
     */
    private VaultProjectSettingsConfig ensureConfig() {
        if (headless) {
            if (!project.getConfig().isSetVaultHeadlessSettings()) {
                project.getConfig().addNewVaultHeadlessSettings();
            }
            return project.getConfig().getVaultHeadlessSettings();
        }
        if (!project.getConfig().isSetVaultProjectSettings()) {
            project.getConfig().addNewVaultProjectSettings();
        }
        return project.getConfig().getVaultProjectSettings();
    }
}
