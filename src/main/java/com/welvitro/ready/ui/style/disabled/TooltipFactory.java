/*
 * Decides, from a LicenseValidator, whether a component gets a custom license tooltip and where it
 * appears. With no validator or a valid license both methods return null, telling the caller to
 * use Swing's defaults. Otherwise the start-trial flag picks the path: a trial or purchase tooltip
 * tied to the callback, or a fixed unlicensed hint for enabled actions.
 */
package com.welvitro.ready.ui.style.disabled;

import com.welvitro.ready.ui.style.links.ActivateTrialToolTip;
import com.welvitro.ready.ui.style.links.BuyLicenseToolTip;
import com.welvitro.ready.ui.style.links.UnchangeableToolTip;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

public class TooltipFactory {
    private static final String UNLICENSED_HINT = "This feature requires a Pro license. Please click the button to update the license.";
    private final LicenseValidator licenseValidator;
    private final boolean needShowStartTrialTooltip;
    private final Runnable tooltipCallback;

    public TooltipFactory(LicenseValidator licenseValidator, boolean needShowStartTrialTooltip, Runnable tooltipCallback) {
        this.licenseValidator = licenseValidator;
        this.needShowStartTrialTooltip = needShowStartTrialTooltip;
        this.tooltipCallback = tooltipCallback;
    }

    /**
     * Moves the tooltip 20 px left of and 10 px above the cursor, only on the start-trial path
     * with an invalid license; a mouse at (100, 50) gives (80, 40).
     */
    public Point getToolTipLocation(MouseEvent e) {
        if (licenseValidator != null && !licenseValidator.isValid() && needShowStartTrialTooltip) {
            return new Point(e.getX() - 20, e.getY() - 10);
        }
        return null;
    }

    public JToolTip createToolTip(String text, Action action, JComponent component) {
        if (licenseValidator == null || licenseValidator.isValid()) {
            return null;
        }
        if (needShowStartTrialTooltip) {
            if (tooltipCallback != null) {
                JToolTip popup;
                // Uses a trial tooltip while a trial can still be started and a buy-license
                // tooltip otherwise; both receive the callback.
                if (licenseValidator.isTrialAvailable()) {
                    popup = new ActivateTrialToolTip(tooltipCallback);
                } else {
                    popup = new BuyLicenseToolTip(tooltipCallback);
                }
                Rectangle rect = popup.getBounds();
                popup.setBounds(rect);
                popup.setTipText(text);
                popup.setComponent(component);
                return popup;
            }
        } else {
            // Without the start-trial flag, only an enabled, non-null action gets the fixed hint,
            // and the component is registered with the shared ToolTipManager so Swing keeps asking
            // it for tooltips.
            if (action != null && action.isEnabled()) {
                JToolTip popup = new UnchangeableToolTip(UNLICENSED_HINT);
                Rectangle rect = popup.getBounds();
                popup.setBounds(rect);
                popup.setComponent(component);
                ToolTipManager.sharedInstance().registerComponent(component);
                return popup;
            }
        }
        // Also reached when the start-trial flag is set but no callback was given, so the caller
        // falls back to a default tooltip.
        return null;
    }
}
