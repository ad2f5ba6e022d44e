/*
 * Tests that the label showcase's main method opens a frame with the showcase title holding four
 * SBLabel and five SBLink components, one of the links disabled. main is called directly, so the
 * test polls all windows for the showing frame and then walks its component tree on the EDT. main
 * changes UI state for the whole process, so the finally block disposes the frame, restores the
 * saved look and feel, unregisters a FlatLaf custom defaults source and puts the screen-menu-bar
 * system property back as it was.
 */
package com.welvitro.ready.ui.components.designkit.labels;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.formdev.flatlaf.FlatLaf;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.link.SBLink;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class LabelShowcaseTest {
    private static final String TITLE = "SBLabel & SBLink Showcase";
    /**
     * System property saved before main runs and restored afterwards, so its value after the test
     * matches its value before.
     */
    private static final String SCREEN_MENU_BAR = "apple.laf.useScreenMenuBar";

    @Test
    void mainOpensTheShowcaseWithItsLabelsAndLinks() throws Exception {
        ReadyApiTestApp.app();
        // Saved before main runs so the finally block can put the look and feel back for later
        // tests in the same JVM.
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        String screenMenuBar = System.getProperty(SCREEN_MENU_BAR);
        JFrame frame = null;
        try {
            LabelShowcase.main(new String[0]);
            frame = waitForFrame();
            // An effectively final copy of frame, needed for use in the lambda below.
            JFrame shown = frame;
            List<Component> all = onEdt(() -> components(shown, new ArrayList<>()));
            // The counts cover every descendant of the frame, because components collects the
            // whole tree.
            assertEquals(4, all.stream().filter(SBLabel.class::isInstance).count());
            List<SBLink> links = all.stream().filter(SBLink.class::isInstance).map(SBLink.class::cast).toList();
            assertEquals(5, links.size());
            assertEquals(1, links.stream().filter(link -> !link.isEnabled()).count());
        } finally {
            if (frame != null) {
                onEdt(frame::dispose);
            }
            onEdt(() -> {
                try {
                    UIManager.setLookAndFeel(lookAndFeel);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            FlatLaf.unregisterCustomDefaultsSource("com.welvitro.looknfeel");
            // A property that was absent before is cleared rather than set, since
            // System.setProperty rejects a null value.
            if (screenMenuBar == null) {
                System.clearProperty(SCREEN_MENU_BAR);
            } else {
                System.setProperty(SCREEN_MENU_BAR, screenMenuBar);
            }
        }
    }

    private static JFrame waitForFrame() throws InterruptedException {
        // Checks every window up to 100 times at 100 ms, about ten seconds, for a showing JFrame
        // whose title equals the expected one exactly.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JFrame frame && frame.isShowing() && TITLE.equals(frame.getTitle())) {
                    return frame;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No frame '" + TITLE + "' appeared");
    }

    /**
     * Adds every descendant to found in depth-first pre-order and returns that same list.
     */
    private static List<Component> components(Container container, List<Component> found) {
        for (Component child : container.getComponents()) {
            found.add(child);
            if (child instanceof Container inner) {
                components(inner, found);
            }
        }
        return found;
    }
}
