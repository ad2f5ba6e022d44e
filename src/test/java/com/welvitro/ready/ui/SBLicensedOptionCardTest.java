/*
 * Tests the licensed option card in two cases, both built on the Pro module's licence manager
 * taken from the shared test app's injector. A card created with its pro flag set shows a badge
 * whose tooltip begins with the trial prompt. Clicking that card opens an Information dialog
 * instead of running the card's action, fires one licence-change property event and leaves the
 * parent dialog displayable. A card without the flag hides its badge and runs its action on click.
 * Cards and dialogs are built on the event dispatch thread through onEdt, and each test disposes
 * what it created in a finally block.
 */
package com.welvitro.ready.ui;

import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.ui.components.designkit.badge.SBBadge;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class SBLicensedOptionCardTest {

    /**
     * Both tests pass this manager to the card, so their outcome depends on the licence state the
     * shared test app holds for that module.
     */
    static LicenseManagerService proLicence() {
        return ReadyApiTestApp.injector().getInstance(LicenseStateManager.class).getForModule(LicensedModule.SoapUIPro);
    }

    @Test
    void proCardOffersTheTrialAndAsksTheLicenceManager() throws Exception {
        LicenseManagerService licence = proLicence();
        AtomicInteger actions = new AtomicInteger();
        AtomicInteger licenceEvents = new AtomicInteger();
        // Packing makes the parent displayable, so the final check can show that closing the
        // refusal dialog did not dispose it.
        JDialog parent = onEdt(() -> {
            JDialog dialog = new JDialog();
            dialog.pack();
            return dialog;
        });
        SBLicensedOptionCard card = onEdt(() -> new SBLicensedOptionCard(null, "Add Data", "Drive the test with data",
                actions::incrementAndGet, true, licence, parent));
        try {
            // The listener is added after construction, so only events fired after the card was
            // built are counted; exactly one is expected once the click has been handled.
            card.addPropertyChangeListener(SBLicensedOptionCard.LICENSE_CHANGE_PROPERTY, e -> licenceEvents.incrementAndGet());
            SBBadge badge = find(card, SBBadge.class);
            assertTrue(badge.isVisible());
            assertTrue(badge.getToolTipText().startsWith(SBLicensedOptionCard.START_PRO_TRIAL), badge.getToolTipText());

            // The click is queued with later rather than run with onEdt, so this thread stays free
            // to wait for the Information dialog that the click opens.
            later(() -> click(card));
            JDialog refusal = ReadyApiTestApp.waitForDialog("Information");
            onEdt(refusal::dispose);

            // An action count of zero shows the click was refused rather than run; the badge is
            // read again on the EDT because its Swing state is checked after the dialog closed.
            assertEquals(0, actions.get());
            assertTrue(onEdt(() -> badge.isVisible() && badge.getToolTipText().startsWith(SBLicensedOptionCard.START_PRO_TRIAL)));
            assertEquals(1, licenceEvents.get());
            assertTrue(onEdt(parent::isDisplayable));
        } finally {
            card.dispose();
            onEdt(parent::dispose);
        }
    }

    @Test
    void nonProCardRunsItsAction() {
        LicenseManagerService licence = proLicence();
        AtomicInteger actions = new AtomicInteger();
        SBLicensedOptionCard card = onEdt(() -> new SBLicensedOptionCard(null, "Run", "Run the test case",
                actions::incrementAndGet, false, licence, null));
        try {
            assertFalse(find(card, SBBadge.class).isVisible());
            // Here onEdt is enough, because a card without the pro flag runs its action directly,
            // and the count is read only after the click has returned.
            onEdt(() -> click(card));
            assertEquals(1, actions.get());
        } finally {
            card.dispose();
        }
    }

    /**
     * Builds one left click at (5, 5) inside the component and dispatches it synchronously on the
     * calling thread, so callers must be on the EDT.
     */
    private static void click(Component component) {
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                5, 5, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Searches depth first for the first descendant of the given type, testing each child before
     * descending into it; returns null when nothing matches.
     */
    static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container inner) {
                T found = find(inner, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
