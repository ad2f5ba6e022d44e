/*
 * Flat button labeled BUY NOW and marked for removal; the action-based constructor wraps
 * parent.perform(modelItem, parameters) in a Runnable invoked on each click.
 */
package com.welvitro.ready.ui.style.links;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

@Deprecated(forRemoval = true, since = "2023")
public class BuyLicenseLink extends ColoredFlatButton{

    public BuyLicenseLink(Runnable callback) {
        super("BUY NOW", callback);
    }

    public BuyLicenseLink(AbstractSoapUIAction parent, ModelItem modelItem, Object parameters) {
        this(() -> parent.perform(modelItem, parameters));
    }
}
