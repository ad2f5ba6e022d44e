// Stand-in for the host platform's list of modules that need a licence.
package com.welvitro.ready.license;

public enum LicensedModule {
    SoapUIPro("API Test"),
    SoapUING("API Test"),
    LoadUI("API Performance"),
    ServiceV("API Virtualization");

    private final String modernName;

    LicensedModule(String modernName) {
        this.modernName = modernName;
    }

    public String getModernName() {
        return modernName;
    }

    /**
     * The module that a message names by constant name or by display name; null when none does.
     */
    public static LicensedModule getLicensedModuleForName(String name) {
        for (LicensedModule module : values()) {
            if (module.name().equalsIgnoreCase(name) || module.getModernName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }
}
