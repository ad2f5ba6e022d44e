/*
 * A builder for receive operations that differs from the base builder only in the overview table
 * title; buildDesktopPanel delegates to the base builder unchanged.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class MessageDrivenReceiveOperationPanelBuilder<T extends MessageDrivenReceiveOperation>
        extends MessageDrivenOperationPanelBuilder<T> {
    private static final String TITLE = "Receive Operation Properties";

    @Override
    public DesktopPanel buildDesktopPanel(T messageDrivenReceiveOperation) {
        return super.buildDesktopPanel(messageDrivenReceiveOperation);
    }

    @Override
    public Component buildOverviewPanel(T messageDrivenReceiveOperation) {
        return createTable(TITLE, messageDrivenReceiveOperation);
    }
}
