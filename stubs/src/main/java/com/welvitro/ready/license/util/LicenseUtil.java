// Stand-in for the host platform's static licence helpers used by licensed tiles and analytics.
package com.welvitro.ready.license.util;

import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.state.LicenseState;

public class LicenseUtil {
    // No licence, and so no activation, is ever held by the stand-in.
    public static boolean hasActivationWithSBemail() {
        return false;
    }

    public static boolean isTrialActivationAvailable(LicensedModule module) {
        return LicenseState.getInstance().getForModule(module).isTrialAvailable();
    }

    public static void tryToGetLicense(LicensedModule module, String requestSource) {
        LicenseState.getInstance().getForModule(module).requestLicense(requestSource);
    }

    /**
     * The stand-in licence server never issues a licence, so no trial licence is ever installed.
     */
    public static boolean trialLicenseExists(LicenseManagerService licenseManagerService) {
        return licenseManagerService.getLicense() != null;
    }

    /**
     * Buying goes through the web shop and then the licence server; the stand-in server refuses the
     * request that follows.
     */
    public static void acquirePro(LicensedModule module, String requestSource) {
        LicenseState.getInstance().getForModule(module).requestLicense(requestSource);
    }

    // A message names its module by constant name or by display name.
    public static boolean nameMatchesModule(String name, LicensedModule module) {
        return name != null && (name.equalsIgnoreCase(module.name()) || name.equalsIgnoreCase(module.getModernName()));
    }
}
