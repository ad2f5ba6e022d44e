// Stand-in for the host platform's licence answer behind a PRO-locked component.
package com.welvitro.ready.ui.style.disabled;

public interface LicenseValidator {
    boolean isValid();

    boolean isTrialAvailable();
}
