/*
 * Tooltip that places a BuyLicenseLink, running the given callback, before the base text.
 */
package com.welvitro.ready.ui.style.links;

public class BuyLicenseToolTip extends BlueButtonToolTip {

    public BuyLicenseToolTip(Runnable callback) {
        addColoredFlatButton(new BuyLicenseLink(callback));
    }
}
