// Stand-in for the host platform's slide that points out a feature beside its component: a tooltip-like pop-up.
package com.eviware.soapui.support.walkthrough;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

public class FeatureSlide {
    private static final int SHOW_MILLIS = 5000;

    public static void showFeatureForComponent(WalkthroughFeature feature, java.awt.Component component) {
        if (!component.isShowing()) {
            return;
        }
        JToolTip tip = new JToolTip();
        String text = component instanceof JComponent jComponent ? jComponent.getToolTipText() : null;
        tip.setTipText(text == null ? feature.name() : text);
        java.awt.Point location = component.getLocationOnScreen();
        Popup popup = PopupFactory.getSharedInstance().getPopup(component, tip, location.x,
                location.y + component.getHeight());
        popup.show();
        Timer timer = new Timer(SHOW_MILLIS, e -> popup.hide());
        timer.setRepeats(false);
        timer.start();
    }
}
