// Stand-in for the host platform's licence manager of one module: it never holds a licence and refuses every request.
package com.welvitro.ready.license.slm;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.RunMode;
import com.welvitro.ready.license.events.LicenseInstallationFailedMessage;
import com.welvitro.ready.license.slm.tokens.license.License;
import com.welvitro.ready.license.slm.tokens.license.LicenseToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManagerService {
    private static final Logger log = LoggerFactory.getLogger(LicenseManagerService.class);

    private final LicensedModule licensedModule;

    public LicenseManagerService(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    // No licence is ever installed: the licence server stand-in refuses every request.
    public License getLicense() {
        return null;
    }

    public LicenseToken getLicenseToken() {
        return null;
    }

    public boolean isLicenseValid() {
        return getLicense() != null;
    }

    // A trial is offered while the module has no licence; the refused request leaves it on offer.
    public boolean isTrialAvailable() {
        return !isLicenseValid();
    }

    /**
     * Asks the licence server for a licence (a trial while one is offered). The server is a
     * stand-in that always refuses, so the licence state does not change and the refusal is reported.
     */
    public boolean requestLicense(String requestSource) {
        boolean askedForTrial = isTrialAvailable();
        String what = askedForTrial ? "A trial licence" : "A licence";
        String text = what + " for " + licensedModule.getModernName()
                + " could not be obtained: no licence server is available.";
        log.info(text + " (requested by " + requestSource + ")");
        EventBus.getEventBus().post(new LicenseInstallationFailedMessage(text));
        if (RunMode.getActiveRunMode() != RunMode.COMMAND_LINE) {
            UISupport.showInfoMessage(text);
        }
        return false;
    }
}
