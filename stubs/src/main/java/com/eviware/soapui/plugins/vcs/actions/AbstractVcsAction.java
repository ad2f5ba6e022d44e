// Stand-in for the host platform's base of version-control actions, whose target is found off the Swing thread.
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public abstract class AbstractVcsAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    protected AbstractVcsAction(String name, String description) {
        super(name, description);
    }
}
