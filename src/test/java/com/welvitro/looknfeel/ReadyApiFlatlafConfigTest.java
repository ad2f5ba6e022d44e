/*
 * Checks that starting the app installs the configured FlatLaf theme together with the project's
 * own UI delegates, and tests the private snapping of a VM scaling value through reflection.
 */
package com.welvitro.looknfeel;

import com.eviware.soapui.ui.ModernNavigatorTreeUI;
import com.formdev.flatlaf.FlatLaf;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.style.RoundedToolTipUI;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

class ReadyApiFlatlafConfigTest {

    @Test
    void startedProgramUsesTheThemeAndTheProjectUis() {
        ReadyApiTestApp.app();
        // The scaling value is published as the flatlaf.uiScale system property.
        assertEquals(ReadyApiFlatlafConfig.getUiScaling(), System.getProperty("flatlaf.uiScale"));
        ReadyApiTestApp.onEdt(() -> {
            assertSame(ReadyApiFlatlafConfig.getTheme(), UIManager.getLookAndFeel());
            assertInstanceOf(FlatLaf.class, UIManager.getLookAndFeel());
            assertInstanceOf(SBComboBox.FlatStyledComboBoxUI.class, new JComboBox<String>().getUI());
            assertInstanceOf(ModernNavigatorTreeUI.class, new JTree().getUI());

            JToolTip tip = new JToolTip();
            assertInstanceOf(RoundedToolTipUI.class, tip.getUI());
            // The tooltip is painted into a 60 by 24 ARGB image, transparent until painted, so its
            // pixels show the delegate's shape.
            tip.setSize(60, 24);
            BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            tip.getUI().update(g, tip);
            g.dispose();
            // The shift takes the alpha byte; 0 at the corner pixel means the rounded edge left it
            // unpainted.
            assertEquals(0, image.getRGB(0, 0) >>> 24, "rounded corner stays transparent");
            // The centre pixel at 30, 12 must be exactly the tooltip background colour.
            assertEquals(UIManager.getColor("ToolTip.background").getRGB(), image.getRGB(30, 12));
        });
    }

    @Test
    void vmScalingSnapsToTheNearestOfferedValue() throws Exception {
        // The method is private and static, so it is opened with setAccessible and invoked with a
        // null receiver.
        Method snap = ReadyApiFlatlafConfig.class.getDeclaredMethod("findClosestScalingValue", String.class);
        snap.setAccessible(true);
        // Values above or below the offered range take the largest or smallest entry, 0.62 goes to
        // its nearest 0.6, "1" comes back formatted as "1.0", and a non-number falls back to
        // "1.0".
        Map<String, String> expected = Map.of(
                "1.125", "1.25", // tie keeps the larger value
                "3", "1.75",
                "0.1", "0.5",
                "1", "1.0",
                "0.62", "0.6",
                "big", "1.0");
        expected.forEach((vmValue, snapped) -> {
            try {
                assertEquals(snapped, snap.invoke(null, vmValue), vmValue);
            } catch (ReflectiveOperationException e) {
                // The lambda may not throw checked exceptions, so reflective failures are rethrown
                // as AssertionError to fail the test.
                throw new AssertionError(e);
            }
        });
    }
}
