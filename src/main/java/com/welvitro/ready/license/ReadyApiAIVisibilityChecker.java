/*
 * Shows the AI feature only when a SoapUIPro license token exists, its JWT key id is not the lock
 * key, and the module's license kind is not LICENSE_KEY.
 */
package com.welvitro.ready.license;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.welvitro.ready.license.slm.tokens.license.License;
import com.welvitro.ready.license.slm.tokens.license.LicenseToken;

public class ReadyApiAIVisibilityChecker {

    /**
     * Matched against the token's key id ignoring case, so "SLM-Enterprise-Lock-Key" also counts
     * as the lock key.
     */
    private static final String lockKey = "slm-enterprise-lock-key";

    private final LicenseStateManager licenseStateManager;

    public ReadyApiAIVisibilityChecker(LicenseStateManager licenseStateManager) {

        this.licenseStateManager = licenseStateManager;
    }

    public boolean shouldAIFeatureBeVisible() {
        // Without a SoapUIPro token there is nothing to decode, so the feature stays hidden.
        final LicenseToken licenseTokenSoapUIPro = licenseStateManager.getLicenseToken(LicensedModule.SoapUIPro);
        if (licenseTokenSoapUIPro == null) {
            return false;
        } else {
            final DecodedJWT decodedJWT = JWT.decode(licenseTokenSoapUIPro.toString());
            // Read from the JWT header's "kid" value; when it is absent this is null,
            // equalsIgnoreCase gives false, and the license kind alone decides.
            final String licenseKey = decodedJWT.getKeyId();
            return !isLockKeyOrLicenseKey(licenseKey);
        }
    }

    // True when the token is signed with the enterprise lock key or the license is a plain license key
    private boolean isLockKeyOrLicenseKey(String licenseKey) {
        if (lockKey.equalsIgnoreCase(licenseKey) || licenseStateManager.getForModule(LicensedModule.SoapUIPro).getLicense().getKind() == License.LicenseKind.LICENSE_KEY) {
            return true;
        }
        return false;
    }

}
