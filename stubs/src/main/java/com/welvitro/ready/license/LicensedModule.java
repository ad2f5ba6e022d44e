// Stand-in for the host platform's list of modules that need a licence.
package com.welvitro.ready.license;

public enum LicensedModule {
    SoapUIPro("API Test");

    private final String modernName;

    LicensedModule(String modernName) {
        this.modernName = modernName;
    }

    public String getModernName() {
        return modernName;
    }
}
