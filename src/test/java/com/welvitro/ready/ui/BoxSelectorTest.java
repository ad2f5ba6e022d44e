/*
 * Exercises BoxSelector tiles with mouse events dispatched straight to the button that holds the
 * tile's label. A pro tile, built with a licence manager and a parent dialog, shows trial text,
 * answers a click with an Information dialog and fires the licence change property without
 * selecting. A plain tile flips its selected property on each full press and release, but not when
 * the pointer leaves before release. Each test unregisters the tile from the EventBus in finally.
 */
package com.welvitro.ready.ui;

import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.slm.LicenseManagerService;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class BoxSelectorTest {

    @Test
    void proTileOffersTheTrialAndAsksTheLicenceManager() throws Exception {
        LicenseManagerService licence = SBLicensedOptionCardTest.proLicence();
        // A copy-on-write list, since listeners run on the event thread while the test thread
        // reads the list.
        List<String> events = new CopyOnWriteArrayList<>();
        // Packed so that the parent is displayable; the test later checks that it stays so after
        // the refusal.
        JDialog parent = onEdt(() -> {
            JDialog dialog = new JDialog();
            dialog.pack();
            return dialog;
        });
        BoxSelector<String> tile = onEdt(() -> new BoxSelector<>("Data Driven", "Use a data source", true, licence, parent,
                new BoxSelectorStyle()));
        try {
            tile.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
            assertEquals("Start Pro Trial", tile.getLabel().getText());
            assertEquals("14 Days Trial Period", tile.getDescriptionLabel().getText());

            // Queued without waiting, leaving the test thread free to wait for the Information
            // dialog the click opens.
            later(() -> click(button(tile)));
            JDialog refusal = ReadyApiTestApp.waitForDialog("Information");
            onEdt(refusal::dispose);
            // An empty event-thread task returns only after tasks queued before it have run, so
            // events from the dispose are in before the asserts.
            onEdt(() -> {
            });

            assertFalse(tile.isSelected());
            assertFalse(events.contains("selected"));
            // The licence change property fires even though the selection is refused.
            assertTrue(events.contains(BoxSelector.LICENSE_CHAGE_PROPERTY));
            assertTrue(onEdt(parent::isDisplayable));
            assertEquals("Start Pro Trial", onEdt(() -> tile.getLabel().getText()));
        } finally {
            EventBus.getEventBus().unregister(tile);
            onEdt(parent::dispose);
        }
    }

    @Test
    void nonProTileTogglesItsSelectionOnAFullClickOnly() {
        List<Object> selections = new CopyOnWriteArrayList<>();
        BoxSelector<String> tile = onEdt(() -> new BoxSelector<>("Functional Test", "Check the API", new BoxSelectorStyle()));
        try {
            tile.addPropertyChangeListener("selected", e -> selections.add(e.getNewValue()));
            Component button = button(tile);
            assertEquals(BoxSelector.DEFAULT_BUTTON_TEXT, tile.getLabel().getText());

            onEdt(() -> click(button));
            assertTrue(tile.isSelected());
            assertEquals(BoxSelector.SELECTED_BUTTON_TEXT, tile.getLabel().getText());

            // Pressing, leaving the button and releasing elsewhere is no click.
            onEdt(() -> {
                // The press lands at x=5 inside the button; the exit and release come at x=-50,
                // outside it.
                mouse(button, MouseEvent.MOUSE_PRESSED, 5);
                mouse(button, MouseEvent.MOUSE_EXITED, -50);
                mouse(button, MouseEvent.MOUSE_RELEASED, -50);
            });
            assertTrue(tile.isSelected());

            onEdt(() -> click(button));
            assertFalse(tile.isSelected());
            assertEquals(BoxSelector.DEFAULT_BUTTON_TEXT, tile.getLabel().getText());
            // Exactly two selected events, true then false; the aborted press fired none.
            assertEquals(List.of(true, false), selections);
        } finally {
            EventBus.getEventBus().unregister(tile);
        }
    }

    /**
     * Takes the label's parent as the clickable button, so it depends on how BoxSelector nests its
     * label.
     */
    private static Component button(BoxSelector<?> tile) {
        return tile.getLabel().getParent();
    }

    private static void click(Component component) {
        mouse(component, MouseEvent.MOUSE_PRESSED, 5);
        mouse(component, MouseEvent.MOUSE_RELEASED, 5);
    }

    /**
     * Builds a left-button event with one click at (x, 5) that is not a pop-up trigger;
     * dispatchEvent delivers it at once, so callers run this on the event thread.
     */
    private static void mouse(Component component, int id, int x) {
        component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, x, 5, 1, false,
                MouseEvent.BUTTON1));
    }
}
