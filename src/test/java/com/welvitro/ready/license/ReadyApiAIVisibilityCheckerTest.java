/*
 * Takes the licence state from the test application's injector and checks that the AI visibility
 * checker built on it hides the AI feature.
 */
package com.welvitro.ready.license;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welvitro.ready.ui.ReadyApiTestApp;

import org.junit.jupiter.api.Test;

class ReadyApiAIVisibilityCheckerTest {

    @Test
    void aiFeatureIsHiddenWithoutALicence() {
        LicenseStateManager licenceState = ReadyApiTestApp.injector().getInstance(LicenseStateManager.class);
        assertFalse(new ReadyApiAIVisibilityChecker(licenceState).shouldAIFeatureBeVisible());
    }
}
