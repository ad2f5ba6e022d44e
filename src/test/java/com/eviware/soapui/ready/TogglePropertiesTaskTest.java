/*
 * Clicks the first item of the main window's View menu and checks that, without a licence, an
 * Information message containing activate your appears and the Navigator still hides test
 * properties.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.ui.Navigator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TogglePropertiesTaskTest {

    @Test
    void viewMenuToggleIsRefusedWithoutLicence() throws Exception {
        ReadyApiTestApp.app();
        JCheckBoxMenuItem testProperties = onEdt(() -> {
            for (Component menu : ReadyApiTestApp.app().getMainWindow().getJMenuBar().getComponents()) {
                // Every menu bar component is cast to JMenu, and item 0 of View is taken as the
                // toggle, so the order of the menus and items matters.
                if ("View".equals(((JMenu) menu).getText())) {
                    return (JCheckBoxMenuItem) ((JMenu) menu).getItem(0);
                }
            }
            throw new AssertionError("No View menu");
        });

        // The click goes through later because the message dialog would otherwise block.
        // closeMessageDialog closes the dialog and returns its text.
        ReadyApiTestApp.later(testProperties::doClick);
        String message = ReadyApiTestApp.closeMessageDialog("Information");

        assertTrue(message.contains("activate your"));
        Navigator navigator = ApplicationEnvironment.getNavigator();
        assertFalse(navigator.areTestPropertiesVisible());
    }
}
