// Stand-in for the host platform's static licence checks.
package com.eviware.soapui.ready;

import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.state.LicenseState;

import java.util.Collection;

/**
 * hasAtLeastOneProLicense gives false for an empty collection, since anyMatch then finds no
 * manager.
 */
public class LicenseCheckUtils {
    public static boolean userHasAccessToSoapUING() {
        return LicenseState.getInstance().getForModule(LicensedModule.SoapUIPro).isLicenseValid();
    }

    public static boolean userHasAccessToServiceV() {
        return LicenseState.getInstance().getForModule(LicensedModule.ServiceV).isLicenseValid();
    }

    public static boolean hasAtLeastOneProLicense(Collection<LicenseManagerService> licenseManagers) {
        return licenseManagers.stream().anyMatch(LicenseManagerService::isLicenseValid);
    }
}
