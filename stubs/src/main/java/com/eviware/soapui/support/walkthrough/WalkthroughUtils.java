// Stand-in for the host platform's walkthrough switches; the feature slides show only while no dialog is open, the
// assertions call-out (a hint on the Assertions tab) once a run.
package com.eviware.soapui.support.walkthrough;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class WalkthroughUtils {
    static final String ASSERTIONS_CALL_OUT = "Add assertions to check each response";
    private static boolean assertionsCallOutShown;

    public static boolean shouldShowAssertionsCallOut() {
        return !assertionsCallOutShown && canShowFeatureSlide();
    }

    public static void showAssertionsCallOut(JComponent component) {
        assertionsCallOutShown = true;
        component.setToolTipText(ASSERTIONS_CALL_OUT);
    }

    public static boolean canShowFeatureSlide() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return false;
            }
        }
        return true;
    }
}
