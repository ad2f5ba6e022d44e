// Stand-in for the host platform's walkthrough switches; the feature slides show only while no dialog is open.
package com.eviware.soapui.support.walkthrough;

import java.awt.Window;

import javax.swing.JDialog;

public class WalkthroughUtils {
    public static boolean canShowFeatureSlide() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return false;
            }
        }
        return true;
    }
}
