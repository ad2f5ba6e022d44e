// Stand-in for the host platform's base of an action on several items selected together in the navigator.
package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public abstract class MultiBaseAction extends AbstractSoapUIAction<ModelItem> {
    protected MultiBaseAction(String id, String name, String description) {
        super(id, name, description);
    }

    /**
     * Whether the action takes this one of the selected items.
     */
    public abstract boolean applies(ModelItem target);

    public abstract void perform(ModelItem[] targets, Object param);

    @Override
    public void perform(ModelItem target, Object param) {
        perform(new ModelItem[]{target}, param);
    }
}
