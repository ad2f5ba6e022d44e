/*
 * Shows a desktop panel for one operation, with the operation's service in the header and the
 * operation overview as the body. As in the channel panel, the UI is built only after the
 * operation field is set. The cast requires getInterface to return a MessageDrivenService.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;

import java.awt.Component;

import javax.swing.JPanel;

public class MessageDrivenOperationDesktopPanel extends MessageDrivenItemDesktopPanel<BaseMessageDrivenOperation> {

    private final BaseMessageDrivenOperation operation;

    public MessageDrivenOperationDesktopPanel(BaseMessageDrivenOperation modelItem) {
        super(modelItem);
        this.operation = modelItem;
        buildDesktopPanelUI();
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        return new AsyncApiServiceHeaderPanel((MessageDrivenService) operation.getInterface());
    }

    @Override
    protected Component buildViewContainer() {
        return new OperationOverviewPanel(operation);
    }


}
