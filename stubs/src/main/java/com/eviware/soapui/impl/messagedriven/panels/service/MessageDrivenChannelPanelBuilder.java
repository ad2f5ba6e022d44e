// Stand-in for the host platform's panel builder of a message-driven channel: its editor on the desktop.
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class MessageDrivenChannelPanelBuilder extends EmptyPanelBuilder<MessageDrivenChannel> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(MessageDrivenChannel channel) {
        return new MessageDrivenChannelDesktopPanel(channel);
    }
}
