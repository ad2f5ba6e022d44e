package com.eviware.soapui.impl.messagedrivenoperation;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import org.apache.commons.lang3.StringUtils;

/**
 * Action for adding or updating a schema into an message driven operation.
 * The action is only enabled if the operation's schema was not loaded from a definition (i.e. it was added manually).
 */
public abstract class AbstractAddSchemaToOperationAction<T extends BaseMessageDrivenOperation> extends AbstractSoapUIAction<T> {

    private static final String ADD_ACTION_NAME = "Add Avro/Protobuf Schema";
    private static final String ADD_ACTION_DESCRIPTION = "Add Avro/Protobuf Schema";

    private static final String UPDATE_ACTION_NAME = "Update Avro/Protobuf Schema";
    private static final String UPDATE_ACTION_DESCRIPTION = "Update Avro/Protobuf Schema";

    private BaseMessageDrivenOperation targetOperation;
    private boolean isCancelled;

    /**
     * Starts with the add label; getName and getDescription switch to the update label once the
     * target has a schema ID.
     */
    public AbstractAddSchemaToOperationAction() {
        super(ADD_ACTION_NAME, ADD_ACTION_DESCRIPTION);
    }

    @Override
    public String getName() {
        // Evaluated on each call, so the label follows the target's current schema ID rather than
        // the one seen at construction.
        return isUpdateMode() ? UPDATE_ACTION_NAME : ADD_ACTION_NAME;
    }

    @Override
    public String getDescription() {
        return isUpdateMode() ? UPDATE_ACTION_DESCRIPTION : ADD_ACTION_DESCRIPTION;
    }

    /**
     * Checks whether we should add a new schema to the operation (when there's no schema ID) or update the existing one (when there's already a schema ID).
     * @return True if we should update the existing schema, false otherwise.
     */
    private boolean isUpdateMode() {
        // Before any target is set, the action reports add mode.
        if (targetOperation == null) {
            return false;
        }

        // A blank or whitespace-only ID counts as no schema, so it gives add mode.
        return StringUtils.isNotBlank(targetOperation.getSchemaId());
    }

    /**
     * Sets the operation that this action will operate on.
     * @param targetOperation the operation to set.
     */
    public void setTargetOperation(ModelItem targetOperation) {
        // Items of another type, and null, are ignored, and any previously set target stays in
        // place.
        if (targetOperation instanceof BaseMessageDrivenOperation) {
            this.targetOperation = (BaseMessageDrivenOperation) targetOperation;
        }
    }

    /**
     * Defines the condition for enabling this action. The action is only enabled if the operation's schema was not loaded from a definition (i.e. it was added manually).
     * @return True if the action should be enabled, false otherwise.
     */
    @Override
    public boolean isEnabled() {
        return targetOperation == null || !targetOperation.isSchemaLoadedFromDefinition();
    }

    /**
     * Only subclasses set this flag; nothing here clears it.
     */
    protected void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public boolean isCancelled() {
        return isCancelled;
    }


}
