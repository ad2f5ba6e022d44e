// Stand-in for the host platform's static licence check; asks the module's licence manager.
package com.welvitro.ready.license;

import com.welvitro.ready.license.state.LicenseState;

public class StaticLicenseFacade {
    public static boolean isValidLicensePresent(LicensedModule module) {
        return LicenseState.getInstance().getForModule(module).isLicenseValid();
    }
}
