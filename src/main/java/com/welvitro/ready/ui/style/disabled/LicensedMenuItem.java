/*
 * A menu item built from an Action whose tooltip follows the license: with an invalid or absent
 * validator it shows the item's tooltip text, and with a valid license it shows none.
 * TooltipFactory, built on the same validator, decides where the tooltip appears and which custom
 * tooltip replaces the default.
 */
package com.welvitro.ready.ui.style.disabled;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;

public class LicensedMenuItem extends JMenuItem {
    private final TooltipFactory tooltipFactory;
    private final LicenseValidator licenseValidator;

    public LicensedMenuItem(Action action, Runnable tooltipCallback, LicenseValidator licenseValidator) {
        super(action);
        this.licenseValidator = licenseValidator;
        this.tooltipFactory = new TooltipFactory(licenseValidator, true, tooltipCallback);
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
    public String getToolTipText() {
        if (licenseValidator == null || !licenseValidator.isValid()) {
            return super.getToolTipText();
        } else {
            return null;
        }
    }

    @Override
    public JToolTip createToolTip() {
        // The factory was built with the start-trial flag set, so it never reads the action
        // argument; the action only matters on its other path.
        JToolTip toolTip = tooltipFactory.createToolTip(getToolTipText(), getAction(), this);
        if (toolTip != null) {
            return toolTip;
        }
        return super.createToolTip();
    }
}
