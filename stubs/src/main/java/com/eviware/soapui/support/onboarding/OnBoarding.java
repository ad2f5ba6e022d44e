// Stand-in for the host platform's guided tour: while no tour runs, nothing is registered for one.
package com.eviware.soapui.support.onboarding;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;

public class OnBoarding {
    private static volatile boolean onboardingEnabled;
    private static final ComponentListener RESIZE_LISTENER = new ComponentAdapter() {
    };

    public static boolean isOnboardingEnabled() {
        return onboardingEnabled;
    }

    /**
     * Ids of tour targets are plain names; a blank id is never a target.
     */
    public static boolean checkId(String id) {
        return id != null && !id.isBlank();
    }

    public static ComponentListener getResizeListener() {
        return RESIZE_LISTENER;
    }

    /**
     * A dialog opened during a tour is kept above the tour window.
     */
    public static void considerDialog(JDialog dialog) {
        dialog.setAlwaysOnTop(true);
    }

    /**
     * Ends the running tour.
     */
    public static void exit() {
        onboardingEnabled = false;
    }
}
