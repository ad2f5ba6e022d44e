/*
 * A label that is always disabled and whose tooltip depends on the license: while the license is
 * invalid, TooltipFactory supplies a trial or purchase tooltip placed near the cursor; otherwise
 * the standard Swing tooltip and position are used.
 */
package com.welvitro.ready.ui.style.disabled;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JToolTip;

public class LicensedLabel extends JLabel {
    private static final String DEFAULT_TOOLTIP_TEXT = "<tooltip>";
    private final TooltipFactory tooltipFactory;

    public LicensedLabel(String text, Runnable tooltipCallback, LicenseValidator licenseValidator) {
        super();
        setText(text);
        setEnabled(false);
        // Setting non-null tooltip text registers the label with ToolTipManager; without it Swing
        // would never ask this label for a tooltip.
        setToolTipText(DEFAULT_TOOLTIP_TEXT);
        tooltipFactory = new TooltipFactory(licenseValidator, true, tooltipCallback);
    }

    @Override
    public Point getToolTipLocation(MouseEvent e) {
        Point toolTipLocation = tooltipFactory.getToolTipLocation(e);
        if (toolTipLocation != null) {
            return toolTipLocation;
        }
        return super.getToolTipLocation(e);
    }

    @Override
    public JToolTip createToolTip() {
        // A label has no action, so null is passed; the factory returns null when the license is
        // valid or no callback was given, and then the default tooltip is built.
        JToolTip toolTip = tooltipFactory.createToolTip(getToolTipText(), null, this);
        if (toolTip != null) {
            return toolTip;
        }
        return super.createToolTip();
    }
}
