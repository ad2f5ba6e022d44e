/*
 * Tooltip that places an ActivateTrialLink, running the given callback, before the base text.
 */
package com.welvitro.ready.ui.style.links;

public class ActivateTrialToolTip extends BlueButtonToolTip{
    public ActivateTrialToolTip(Runnable callback) {
        addColoredFlatButton(new ActivateTrialLink(callback));
    }
}
