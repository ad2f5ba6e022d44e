// Stand-in for the host platform's access to the licence state of each module.
package com.welvitro.ready.license;

import com.google.inject.Inject;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.tokens.license.LicenseToken;
import com.welvitro.ready.license.state.LicenseState;

public class LicenseStateManager {
    private final LicenseState licenseState;

    @Inject
    public LicenseStateManager(LicenseState licenseState) {
        this.licenseState = licenseState;
    }

    public LicenseManagerService getForModule(LicensedModule module) {
        return licenseState.getForModule(module);
    }

    public LicenseToken getLicenseToken(LicensedModule module) {
        return getForModule(module).getLicenseToken();
    }
}
