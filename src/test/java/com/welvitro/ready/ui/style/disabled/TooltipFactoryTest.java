/*
 * Checks a TooltipFactory built from a validator that offers a trial, with false as its second
 * argument. While the action is enabled the factory returns no custom location and an
 * UnchangeableToolTip whose first child is a JLabel starting with the Pro license hint. After the
 * same action is disabled, createToolTip returns null.
 */
package com.welvitro.ready.ui.style.disabled;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.style.links.UnchangeableToolTip;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolTip;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TooltipFactoryTest {

    @BeforeAll
    static void startProgram() {
        ReadyApiTestApp.app();
    }

    @Test
    void withoutTrialOfferAnEnabledLockedActionGetsTheUnlicensedHint() {
        // The callback is empty; only the validator and the false flag affect what this test
        // checks.
        TooltipFactory factory = new TooltipFactory(LicensedLabelTest.unlicensed(true), false, () -> {
        });
        Action action = new AbstractAction("Run") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        onEdt(() -> {
            // The button is built from the action, so the action's enabled state and the button
            // refer to the same source.
            JButton button = new JButton(action);
            assertNull(factory.getToolTipLocation(LicensedLabelTest.mouse(button, MouseEvent.MOUSE_MOVED, 100, 50)));
            JToolTip hint = factory.createToolTip("ignored", action, button);
            assertInstanceOf(UnchangeableToolTip.class, hint);
            assertTrue(((JLabel) hint.getComponent(0)).getText().startsWith("This feature requires a Pro license"));

            // Only the action's enabled flag changes between the two calls, so that flag alone
            // switches the result from the hint to null.
            action.setEnabled(false);
            assertNull(factory.createToolTip("ignored", action, button));
        });
    }
}
