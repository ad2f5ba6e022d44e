// Stand-in for the host platform's static access to the licence state of a module.
package com.welvitro.ready.license;

import com.welvitro.ready.license.state.LicenseState;

public class StaticLicenseFacade {
    public static com.welvitro.ready.license.slm.LicenseManagerService getLicenseManager(LicensedModule module) {
        return LicenseState.getInstance().getForModule(module);
    }

    public static boolean isValidLicensePresent(LicensedModule module) {
        return LicenseState.getInstance().getForModule(module).isLicenseValid();
    }
}
