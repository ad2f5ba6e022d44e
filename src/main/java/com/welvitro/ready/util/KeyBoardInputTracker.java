/*
 * Tracks whether the most recent user input came from the keyboard or from a mouse press. It uses
 * two global AWT listeners that are installed once, when the class is first used.
 */
package com.welvitro.ready.util;

import java.awt.AWTEvent;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class KeyBoardInputTracker {

    /**
     * Starts false. Input that happens before the class loads is not recorded.
     */
    private static boolean lastInputWasKeyboard = false;

    static {
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Every key event sets the flag. Returning false lets the event continue to its normal
        // dispatch.
        manager.addKeyEventDispatcher(e -> {
            lastInputWasKeyboard = true;
            return false;
        });

        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            // Only a press resets the flag; releases, clicks and enter or exit events leave it as
            // it is.
            if (event instanceof MouseEvent && event.getID() == MouseEvent.MOUSE_PRESSED) {
                lastInputWasKeyboard = false;
            }
        }, AWTEvent.MOUSE_EVENT_MASK);
    }

    public static boolean wasLastInputKeyboard() {
        return lastInputWasKeyboard;
    }
}
