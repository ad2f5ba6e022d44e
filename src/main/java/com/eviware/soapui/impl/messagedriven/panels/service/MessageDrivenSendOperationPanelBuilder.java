/*
 * A builder for send operations that changes only the overview table title; the desktop panel
 * comes from the base builder as is.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class MessageDrivenSendOperationPanelBuilder<T extends MessageDrivenSendOperation>
        extends MessageDrivenOperationPanelBuilder<T> {

    private static final String TITLE = "Send Operation Properties";

    @Override
    public DesktopPanel buildDesktopPanel(T messageDrivenSendOperation) {
        return super.buildDesktopPanel(messageDrivenSendOperation);
    }

    @Override
    public Component buildOverviewPanel(T messageDrivenSendOperation) {
        return createTable(TITLE, messageDrivenSendOperation);
    }
}
