/*
 * Opens the add-schema dialog for a message-driven receive operation and records whether the user
 * approved it. The mode given at construction, BOTH unless another is passed, goes straight into
 * the dialog. Approval is mapped inversely onto the inherited cancelled flag.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenoperation.AbstractAddSchemaToOperationAction;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.dialogs.AddSchemaToOperationDialog;

@ActionConfiguration( targetType = MessageDrivenReceiveOperation.class )
public class AddSchemaToKafkaSubscribeOperationAction extends AbstractAddSchemaToOperationAction<MessageDrivenReceiveOperation> {

    /**
     * Set once per action instance and reused by every dialog this instance opens.
     */
    private final AddSchemaToOperationDialog.SchemaMode schemaMode;

    public AddSchemaToKafkaSubscribeOperationAction() {
        this(AddSchemaToOperationDialog.SchemaMode.BOTH);
    }

    public AddSchemaToKafkaSubscribeOperationAction(AddSchemaToOperationDialog.SchemaMode schemaMode) {
        this.schemaMode = schemaMode;
    }

    @Override
    public void perform(MessageDrivenReceiveOperation target, Object param) {
        // The target must also be a BaseMessageDrivenOperation for this cast to succeed. A failing
        // cast throws ClassCastException and no dialog appears.
        AddSchemaToOperationDialog addSchemaDialog = new AddSchemaToOperationDialog((BaseMessageDrivenOperation) target, schemaMode);
        UISupport.showDialog(addSchemaDialog);
        // Rejected or dismissed dialogs leave the action marked cancelled. Approved ones clear the
        // flag.
        setCancelled(!addSchemaDialog.isApproved());
    }
}
