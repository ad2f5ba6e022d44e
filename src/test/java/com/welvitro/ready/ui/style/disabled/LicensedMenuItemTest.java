/*
 * Checks that a LicensedMenuItem takes its tooltip text from the action's short description and
 * chooses its tooltip from the validator: the trial tooltip when a trial is available and the buy
 * tooltip when none is. With a null validator it keeps the text but builds a tooltip that is not a
 * BlueButtonToolTip and returns no custom location. It borrows the validator and mouse-event
 * helpers from LicensedLabelTest.
 */
package com.welvitro.ready.ui.style.disabled;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.style.links.ActivateTrialToolTip;
import com.welvitro.ready.ui.style.links.BlueButtonToolTip;
import com.welvitro.ready.ui.style.links.BuyLicenseToolTip;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LicensedMenuItemTest {

    @BeforeAll
    static void startProgram() {
        ReadyApiTestApp.app();
    }

    @Test
    void lockedMenuItemGetsTheTrialOrBuyTipFromItsValidator() {
        // The action body is empty; only its name and short description are used here.
        Action action = new AbstractAction("Export Report") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        // This short description is what getToolTipText is expected to return, with or without a
        // validator.
        action.putValue(Action.SHORT_DESCRIPTION, "Exports the report");
        // A callback that does nothing; the test checks only which tooltip is built, not what a
        // click runs.
        Runnable callback = () -> {
        };
        onEdt(() -> {
            LicensedMenuItem trial = new LicensedMenuItem(action, callback, LicensedLabelTest.unlicensed(true));
            assertEquals("Exports the report", trial.getToolTipText());
            assertInstanceOf(ActivateTrialToolTip.class, trial.createToolTip());
            // Only x is checked: the pointer's 100 moved 20 pixels left gives 80, the same offset
            // LicensedLabel uses.
            assertEquals(80, trial.getToolTipLocation(LicensedLabelTest.mouse(trial, MouseEvent.MOUSE_MOVED, 100, 50)).x);

            LicensedMenuItem buy = new LicensedMenuItem(action, callback, LicensedLabelTest.unlicensed(false));
            assertInstanceOf(BuyLicenseToolTip.class, buy.createToolTip());

            LicensedMenuItem unchecked = new LicensedMenuItem(action, callback, null);
            assertEquals("Exports the report", unchecked.getToolTipText());
            assertFalse(unchecked.createToolTip() instanceof BlueButtonToolTip);
            // A null location leaves the placement to Swing's default tooltip positioning.
            assertNull(unchecked.getToolTipLocation(LicensedLabelTest.mouse(unchecked, MouseEvent.MOUSE_MOVED, 100, 50)));
        });
    }
}
