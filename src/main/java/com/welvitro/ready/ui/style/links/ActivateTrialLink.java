/*
 * Flat button labeled START PRO TRIAL; the action-based constructor wraps
 * parent.perform(modelItem, parameters) in a Runnable that runs on each click.
 */
package com.welvitro.ready.ui.style.links;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class ActivateTrialLink extends ColoredFlatButton{
    public ActivateTrialLink(AbstractSoapUIAction parent, ModelItem modelItem, Object parameters) {
        this(() -> parent.perform(modelItem, parameters));
    }

    public ActivateTrialLink(Runnable callback) {
        super("START PRO TRIAL", callback);
    }
}
