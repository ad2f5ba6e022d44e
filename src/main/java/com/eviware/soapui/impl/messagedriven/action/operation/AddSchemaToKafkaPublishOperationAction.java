/*
 * Lets the user attach a schema to a message-driven send operation through a dialog, then reports
 * the outcome through the inherited cancelled flag. The schema mode is fixed when the action is
 * constructed, with BOTH as the default, and it is handed to the dialog unchanged.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenoperation.AbstractAddSchemaToOperationAction;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.dialogs.AddSchemaToOperationDialog;

@ActionConfiguration( targetType = MessageDrivenSendOperation.class )
public class AddSchemaToKafkaPublishOperationAction extends AbstractAddSchemaToOperationAction<MessageDrivenSendOperation> {

    private final AddSchemaToOperationDialog.SchemaMode schemaMode;

    public AddSchemaToKafkaPublishOperationAction() {
        // The no-argument constructor delegates here with BOTH, so the mode field is always
        // assigned.
        this(AddSchemaToOperationDialog.SchemaMode.BOTH);
    }

    public AddSchemaToKafkaPublishOperationAction(AddSchemaToOperationDialog.SchemaMode schemaMode) {
        this.schemaMode = schemaMode;
    }

    @Override
    public void perform(MessageDrivenSendOperation target, Object param) {
        // The cast requires the target to also be a BaseMessageDrivenOperation. Otherwise a
        // ClassCastException is thrown before any dialog is built.
        AddSchemaToOperationDialog addSchemaDialog = new AddSchemaToOperationDialog((BaseMessageDrivenOperation) target, schemaMode);
        UISupport.showDialog(addSchemaDialog);
        // Approval is read after showDialog returns. An unapproved dialog sets cancelled to true,
        // and an approved one sets it to false.
        setCancelled(!addSchemaDialog.isApproved());
    }
}
