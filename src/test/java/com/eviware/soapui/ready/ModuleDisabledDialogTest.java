/*
 * Turns the SECURE module off in the user preferences and clicks its toolbar button. It then
 * checks that a Disabled dialog appears while the active module stays SOAPUI_NG. Clicking Restart
 * Later must close the dialog and report the module as enabled again. findLabel searches the
 * dialog's component tree depth first for that label.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModuleDisabledDialogTest {

    @Test
    void disabledToolOffersToBeSwitchedBackOn() throws Exception {
        ReadyApiTestApp.app();
        String secure = ModuleType.SECURE.getId();
        // The preference key is module.enabled. plus the module id, stored in the node of
        // UserPreferences' package. Setting it to false is what makes the click show the dialog.
        Preferences.userNodeForPackage(UserPreferences.class).putBoolean("module.enabled." + secure, false);
        ReadyApiDisplayDispatcher dispatcher = ReadyApiTestApp.injector().getInstance(ReadyApiDisplayDispatcher.class);

        AbstractButton secureButton = ReadyApiTestApp.toolbarButton(ModuleType.SECURE.getName());
        // The click goes through later so the dialog it opens does not block this thread while
        // waitForDialog looks for it.
        ReadyApiTestApp.later(secureButton::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog(ModuleType.SECURE.getName() + " Disabled");
        assertEquals(ModuleType.SOAPUI_NG, dispatcher.getActiveModule().getModuleType());

        onEdt(() -> {
            // The label itself is not clicked. Its parent holds the mouse listeners, so each
            // listener is called directly with one click event at 0,0.
            Component restartLater = findLabel(dialog, "Restart Later").getParent();
            for (var listener : restartLater.getMouseListeners()) {
                listener.mouseClicked(new MouseEvent(restartLater, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });

        assertFalse(onEdt(dialog::isDisplayable));
        assertTrue(new UserPreferences().isModuleEnabled(secure));
    }

    private static JLabel findLabel(Container container, String text) {
        for (Component component : container.getComponents()) {
            // Returns the first JLabel whose text equals text exactly. A subtree without a match
            // throws AssertionError, which is caught so the search moves on to the next sibling.
            // Only the outermost call lets that error escape.
            if (component instanceof JLabel label && text.equals(label.getText())) {
                return label;
            }
            if (component instanceof Container child) {
                try {
                    return findLabel(child, text);
                } catch (AssertionError notHere) {
                    // look further
                }
            }
        }
        throw new AssertionError("No label " + text);
    }
}
