/*
 * Tests that a LicensedLabel whose validator reports no valid license is disabled and builds a
 * tooltip with a link as its first child: the trial link while a trial is available, the buy link
 * otherwise, and a tooltip that is not a BlueButtonToolTip when the callback is null. Each test
 * starts the program once, then runs all Swing work through onEdt. Link clicks are simulated by
 * dispatching synthetic mouse events and counting how often the callback runs. The helpers
 * unlicensed and mouse are package-visible because LicensedMenuItemTest and TooltipFactoryTest
 * reuse them.
 */
package com.welvitro.ready.ui.style.disabled;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.style.links.ActivateTrialLink;
import com.welvitro.ready.ui.style.links.ActivateTrialToolTip;
import com.welvitro.ready.ui.style.links.BlueButtonToolTip;
import com.welvitro.ready.ui.style.links.BuyLicenseLink;
import com.welvitro.ready.ui.style.links.BuyLicenseToolTip;
import com.welvitro.ready.ui.style.links.ColoredFlatButton;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JToolTip;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LicensedLabelTest {

    /**
     * Runs once before any test in this class, so every test here sees the program started by
     * ReadyApiTestApp.app().
     */
    @BeforeAll
    static void startProgram() {
        ReadyApiTestApp.app();
    }

    /**
     * isValid is always false, and isTrialAvailable returns the captured argument, so one flag
     * selects between the trial and buy cases.
     */
    static LicenseValidator unlicensed(boolean trialAvailable) {
        return new LicenseValidator() {
            @Override
            public boolean isValid() {
                return false;
            }

            @Override
            public boolean isTrialAvailable() {
                return trialAvailable;
            }
        };
    }

    @Test
    void lockedLabelOffersTheTrialWhileOneIsAvailableAndItsLinkRunsTheCallback() {
        AtomicInteger callbacks = new AtomicInteger();
        onEdt(() -> {
            // The method reference serves as the callback, so each run of it adds one to
            // callbacks.
            LicensedLabel label = new LicensedLabel("Coverage", callbacks::incrementAndGet, unlicensed(true));
            assertFalse(label.isEnabled());
            JToolTip tip = label.createToolTip();
            assertInstanceOf(ActivateTrialToolTip.class, tip);
            ColoredFlatButton link = assertInstanceOf(ActivateTrialLink.class, tip.getComponent(0));
            assertEquals("START PRO TRIAL", link.getText());
            // The asserted location sits 20 pixels left of and 10 pixels above the pointer at
            // (100, 50), giving (80, 40).
            assertEquals(new Point(80, 40), label.getToolTipLocation(mouse(label, MouseEvent.MOUSE_MOVED, 100, 50)));

            // A press followed by a release on the link counts as one click and raises the count
            // from 0 to 1.
            press(link, MouseEvent.MOUSE_PRESSED);
            press(link, MouseEvent.MOUSE_RELEASED);
            assertEquals(1, callbacks.get());
            // Leaving the link between press and release cancels the click.
            press(link, MouseEvent.MOUSE_PRESSED);
            press(link, MouseEvent.MOUSE_EXITED);
            press(link, MouseEvent.MOUSE_RELEASED);
            assertEquals(1, callbacks.get());
        });
    }

    @Test
    void lockedLabelOffersToBuyWithoutTrialAndTheDefaultTipWithoutCallback() {
        AtomicInteger callbacks = new AtomicInteger();
        onEdt(() -> {
            // With no trial available the same label text and callback yield the buy tooltip, and
            // its link runs the same callback.
            JToolTip buy = new LicensedLabel("Coverage", callbacks::incrementAndGet, unlicensed(false)).createToolTip();
            assertInstanceOf(BuyLicenseToolTip.class, buy);
            ColoredFlatButton link = assertInstanceOf(BuyLicenseLink.class, buy.getComponent(0));
            assertEquals("BUY NOW", link.getText());
            press(link, MouseEvent.MOUSE_PRESSED);
            press(link, MouseEvent.MOUSE_RELEASED);
            assertEquals(1, callbacks.get());

            // A null callback is the only change from the trial case above, and it is enough to
            // drop the link tooltip.
            JToolTip plain = new LicensedLabel("Coverage", null, unlicensed(true)).createToolTip();
            assertFalse(plain instanceof BlueButtonToolTip);
        });
    }

    /**
     * Every event lands at (5, 5) inside the component; dispatchEvent delivers it to the listeners
     * on the calling thread, so the count can be checked right after.
     */
    private static void press(Component component, int id) {
        component.dispatchEvent(mouse(component, id, 5, 5));
    }

    /**
     * The event has no modifiers, a click count of 1, is not a popup trigger and reports button 1;
     * x and y are in the component's own coordinates.
     */
    static MouseEvent mouse(Component component, int id, int x, int y) {
        return new MouseEvent(component, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
    }
}
