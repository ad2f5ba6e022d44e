// Stand-in for the host platform's builder of an ActionList from a registered action group.
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.impl.messagedrivenoperation.AbstractAddSchemaToOperationAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.Registries;

public class ActionListBuilder {
    /**
     * An unknown group gives an empty list; mappings whose action is not registered are left out.
     * The stand-in builds the same list for menus and pop-ups.
     */
    public static ActionList buildActions(String actionGroupId, ModelItem modelItem, boolean isPopup) {
        SoapUIActionRegistry registry = Registries.getActionRegistry();
        SoapUIActionGroup group = registry.getActionGroup(actionGroupId);
        DefaultActionList actions = new DefaultActionList(group == null ? actionGroupId : group.getName());
        if (group == null) {
            return actions;
        }
        for (SoapUIActionMapping mapping : group.getActionMappings()) {
            SoapUIAction<ModelItem> action = registry.getAction(mapping.getActionId());
            if (action != null) {
                actions.addAction(new SwingActionDelegate<>(mapping, action, modelItem));
            }
        }
        return actions;
    }

    /**
     * The item's pop-up actions: those of the action group of its type (named by the type's simple name and
     * "Actions"), then the registered actions whose ActionConfiguration targets its type.
     */
    public static ActionList buildActions(ModelItem modelItem) {
        DefaultActionList actions = new DefaultActionList(modelItem.getName());
        ActionList groupActions = buildActions(modelItem.getClass().getSimpleName() + "Actions", modelItem, true);
        for (int i = 0; i < groupActions.getActionCount(); i++) {
            actions.addAction(groupActions.getActionAt(i));
        }
        for (SoapUIAction<? extends ModelItem> action : Registries.getActionRegistry().getConfiguredActions(modelItem)) {
            @SuppressWarnings("unchecked")
            SoapUIAction<ModelItem> itemAction = (SoapUIAction<ModelItem>) action;
            if (action instanceof AbstractAddSchemaToOperationAction<?> schemaAction) {
                schemaAction.setTargetOperation(modelItem);
            }
            SoapUIActionMapping mapping = new SoapUIActionMapping(action.getId(), action.getName(), action.getDescription(), null);
            actions.addAction(new SwingActionDelegate<>(mapping, itemAction, modelItem));
        }
        return actions;
    }
}
