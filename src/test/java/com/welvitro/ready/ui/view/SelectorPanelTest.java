/*
 * Drives a SelectorPanel subclass that has three string items, where "Data Driven" needs a valid
 * license from the SoapUIPro license manager and the test expects that license to be invalid. The
 * first test checks that focusing an option button selects its item, shows its card and marks only
 * that button active. It also checks that the locked option is not focusable, ignores focus and
 * offers a trial tooltip whose link runs activateTrialCallback. The second test checks that
 * refreshItems replaces the option buttons but keeps the selected item and its card. The panel is
 * built and used only inside onEdt.
 */
package com.welvitro.ready.ui.view;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.ready.ui.style.links.ActivateTrialLink;
import com.welvitro.ready.ui.style.links.ActivateTrialToolTip;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;

import org.junit.jupiter.api.Test;

class SelectorPanelTest {

    /**
     * Each item is its own text, since itemFor and textFor are identities. Each item gets a card
     * labelled "<item> view" that is added with the item as its constraint. doBuild runs after
     * licence is assigned, and licenceOk reads that field.
     */
    private static class TestTypes extends SelectorPanel<String> {
        private final LicenseManagerService licence;
        /**
         * Counts runs of the callback returned by activateTrialCallback.
         */
        private final AtomicInteger trials = new AtomicInteger();

        TestTypes(LicenseManagerService licence) {
            this.licence = licence;
            doBuild();
        }

        @Override
        protected void createNorthPanel(JPanel parentPanel) {
            parentPanel.add(new JLabel("Pick a test type"));
        }

        @Override
        protected void createSouthPanel(JPanel parentPanel) {
        }

        @Override
        protected void createCenterPanels(JPanel parentPanel) {
            for (String item : allItems()) {
                parentPanel.add(new JLabel(item + " view"), item);
            }
        }

        @Override
        protected String itemFor(String text) {
            return text;
        }

        @Override
        protected String textFor(String item) {
            return item;
        }

        @Override
        protected boolean licenceOk(String item) {
            // Only "Data Driven" depends on the license; "Functional" and "Load" always pass.
            return !item.equals("Data Driven") || licence.isLicenseValid();
        }

        @Override
        protected List<String> allItems() {
            return List.of("Functional", "Load", "Data Driven");
        }

        @Override
        protected Runnable activateTrialCallback() {
            return trials::incrementAndGet;
        }

        @Override
        protected void onOk(Object result) {
        }

        /**
         * Always true, which matches the trial tooltip the first test expects on the locked
         * option.
         */
        @Override
        protected boolean isTrialAvailableForModule() {
            return true;
        }

        /**
         * Returns the text of the first visible child of the center panel, or null when none is
         * visible; the tests expect that child to be the selected item's card.
         */
        String shownCard() {
            for (Component card : centerPanelRef.get().getComponents()) {
                if (card.isVisible()) {
                    return ((JLabel) card).getText();
                }
            }
            return null;
        }

        /**
         * Button indexes follow the order of allItems in these tests: 0 is Functional, 1 is Load
         * and 2 is Data Driven.
         */
        boolean active(int index) {
            return optionButtons.get(index).getActive();
        }
    }

    /**
     * The license manager is fetched from the program's injector, and the panel is constructed on
     * the event thread and returned through onEdt.
     */
    private static TestTypes create() {
        LicenseManagerService licence = ReadyApiTestApp.injector().getInstance(LicenseStateManager.class)
                .getForModule(LicensedModule.SoapUIPro);
        return onEdt(() -> new TestTypes(licence));
    }

    @Test
    void focusSelectsALicensedOptionAndALockedOneOffersTheTrial() {
        TestTypes panel = create();
        onEdt(() -> {
            // Passing null falls back to the first item, so "Functional" ends up selected and
            // shown.
            panel.setCurrentOption(null);
            assertEquals("Functional", panel.getCurrentOption());
            assertEquals("Functional view", panel.shownCard());
            assertTrue(panel.active(0));

            focus(panel.optionButtons.get(1));
            assertEquals("Load", panel.getCurrentOption());
            assertEquals("Load view", panel.shownCard());
            assertFalse(panel.active(0));
            assertTrue(panel.active(1));

            // focus calls the listeners directly, so the locked button receives a focus event even
            // though it is not focusable, and the selection still stays on "Load".
            GradientLabel locked = panel.optionButtons.get(2);
            assertFalse(locked.isFocusable());
            focus(locked);
            assertEquals("Load", panel.getCurrentOption());
            JToolTip tip = locked.createToolTip();
            assertInstanceOf(ActivateTrialToolTip.class, tip);
            Component link = assertInstanceOf(ActivateTrialLink.class, tip.getComponent(0));
            // A press and release on the link is one click, which raises trials from 0 to 1.
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            assertEquals(1, panel.trials.get());
        });
    }

    @Test
    void refreshRebuildsTheOptionsAndKeepsTheSelection() {
        TestTypes panel = create();
        // The button reference is kept from before the refresh so the next block can check that it
        // was replaced.
        GradientLabel before = onEdt(() -> {
            panel.setCurrentOption("Load");
            return panel.optionButtons.get(1);
        });
        onEdt(panel::refreshItems);
        onEdt(() -> {
            // A different object at index 1, while the count stays 3, shows that the buttons were
            // rebuilt rather than added to.
            assertNotSame(before, panel.optionButtons.get(1));
            assertEquals(3, panel.optionButtons.size());
            assertEquals("Load", panel.getCurrentOption());
            assertTrue(panel.active(1));
            assertEquals("Load view", panel.shownCard());
        });
    }

    /**
     * Calls each registered focus listener directly instead of asking the focus system, so it
     * needs no shown window and also reaches labels that cannot take focus.
     */
    private static void focus(GradientLabel label) {
        FocusEvent gained = new FocusEvent(label, FocusEvent.FOCUS_GAINED);
        for (FocusListener listener : label.getFocusListeners()) {
            listener.focusGained(gained);
        }
    }
}
