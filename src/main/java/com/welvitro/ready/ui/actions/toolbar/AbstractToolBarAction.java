/*
 * Base for toolbar actions that follow the application-wide selection. Each instance subscribes to
 * the event bus when built and records the selected model item from selection messages. It enables
 * itself only when the item, resolved to its target type, passes shouldBeEnabledFor, and it
 * disables itself when that exact item is deleted. Subclasses hook in through the no-argument
 * updateSelectedModelItem and updateToolbarState, and unsubscription is left to finalize.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.utils.TargetProviderUtil;
import com.welvitro.ready.ui.toolbar.UpdateToolbarStateMessage;

import net.engio.mbassy.listener.Handler;

public abstract class AbstractToolBarAction<T extends ModelItem> extends AbstractSoapUIAction<T> implements TargetProvider<T> {

    public ModelItem selectedModelItem;
    protected Class<T> targetClass;

    public AbstractToolBarAction(String actionTitle, String actionDesc, Class<T> type) {
        super(actionTitle, actionDesc);
        targetClass = type;
        EventBus.getEventBus().register(this);
    }

    @Override
    protected void finalize() throws Throwable {
        EventBus.getEventBus().unregister(this);
        super.finalize();
    }

    protected void updateSelectedModelItem() {
    }

    @Handler(priority = 3)
    public void updateSelectedModelItem(ModelItemSelectionMessage selectionMessage) {
        selectedModelItem = selectionMessage.getItemSelected();
        // Enablement is judged on the type-resolved target, not the raw selection; the subclass
        // hook runs only after the enabled state is set.
        setEnabled(shouldBeEnabledFor(getTargetModelItem()));
        updateSelectedModelItem();
    }

    @Handler
    public void modelItemDeleted(ModelItemDeletionMessage deletionMessage) {
        // Identity comparison: only deletion of the very instance held clears it, and an equal but
        // distinct item does not.
        if (selectedModelItem == deletionMessage.getItemDeleted()) {
            selectedModelItem = null;
            this.setEnabled(false);
        }
    }

    @Handler
    public void updateToolbarState(UpdateToolbarStateMessage message) {
    }

    @Override
    public T getTargetModelItem() {
        return TargetProviderUtil.getModelItemForType(selectedModelItem, targetClass);
    }

}
