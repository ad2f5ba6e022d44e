/*
 * Takes one gradient tab through the PRO disable and enable cycle. Once disabled, its label is
 * disabled, the tab is not focusable, a mouse-enter leaves hover false, and the tooltip is the
 * trial offer from the validator set on it. Once enabled again, those all flip back, activate sets
 * the label's accessible description to "selected", and enabling null returns null. A second tab
 * with no validator gets a tooltip that is not a BlueButtonToolTip. The program is started inside
 * the test because the class has no @BeforeAll.
 */
package com.welvitro.ready.ui.style.gradient;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.style.disabled.LicenseValidator;
import com.welvitro.ready.ui.style.links.ActivateTrialToolTip;
import com.welvitro.ready.ui.style.links.BlueButtonToolTip;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class GradientTabTest {

    @Test
    void disabledProTabIgnoresHoverAndOffersTheTrialUntilEnabledAgain() {
        ReadyApiTestApp.app();
        // Written out here because LicensedLabelTest.unlicensed is package-private to the disabled
        // package; it never validates and always offers a trial.
        LicenseValidator trialOnOffer = new LicenseValidator() {
            @Override
            public boolean isValid() {
                return false;
            }

            @Override
            public boolean isTrialAvailable() {
                return true;
            }
        };
        onEdt(() -> {
            GradientLabel tab = GradientTab.gradientTab("Security");
            assertFalse(tab.getActive());
            tab.setLicenseValidator(trialOnOffer);
            // An empty callback; the test checks only the type of tooltip built.
            tab.setTooltipCallback(() -> {
            });

            GradientTab.disableProGradientTab(tab);
            assertFalse(tab.getLabel().isEnabled());
            assertFalse(tab.isFocusable());
            // hover is read as a field directly, which works because this test shares the tab's
            // package.
            hover(tab);
            assertFalse(tab.hover, "a disabled PRO tab must not hover");
            assertInstanceOf(ActivateTrialToolTip.class, tab.createToolTip());

            GradientTab.enableProGradientTab(tab);
            assertTrue(tab.getLabel().isEnabled());
            assertTrue(tab.isFocusable());
            hover(tab);
            assertTrue(tab.hover);
            // The tab must be enabled before this step, since the disabled state is what the
            // earlier assertions exercised.
            tab.activate();
            assertEquals("selected", tab.getLabel().getAccessibleContext().getAccessibleDescription());
            assertNull(GradientTab.enableProGradientTab(null));

            GradientLabel unchecked = GradientTab.gradientTab("Functional");
            assertFalse(unchecked.createToolTip() instanceof BlueButtonToolTip);
        });
    }

    /**
     * MOUSE_ENTERED at (5, 5) with no modifiers and a click count of 0; dispatchEvent runs the
     * tab's listeners right away, so hover can be read on the next line.
     */
    private static void hover(GradientLabel tab) {
        tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
    }
}
