/*
 * Shows a desktop panel for one channel. Its header shows the channel's owning service through
 * AsyncApiServiceHeaderPanel, and its body is a tabbed view with the channel overview and the
 * related operations. The constructor calls buildDesktopPanelUI last because buildHeaderToolbar
 * and buildViewContainer read the channel field.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.support.UISupport;
import com.formdev.flatlaf.util.UIScale;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MessageDrivenChannelDesktopPanel extends MessageDrivenItemDesktopPanel<MessageDrivenChannel> {

    /**
     * The theme integer is scaled for display scaling once at class load; UIManager.getInt returns
     * 0 for a missing key, which gives no top margin.
     */
    private static final int VIEW_CONTAINER_TOP_MARGIN =
            UIScale.scale(UIManager.getInt("AsyncApiPanel.viewContainerTopMargin"));
    private static final String CHANNEL_OVERVIEW_VIEW = "Channel overview";
    private static final String RELATED_OPERATIONS_VIEW = "Related operations";

    private final MessageDrivenChannel channel;

    public MessageDrivenChannelDesktopPanel(MessageDrivenChannel modelItem) {
        super(modelItem);
        this.channel = modelItem;
        // This call must follow the field assignment; calling it earlier would leave channel null
        // when the header and tabs are built.
        buildDesktopPanelUI();
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        return new AsyncApiServiceHeaderPanel(channel.getInterface());
    }

    @Override
    protected Component buildViewContainer() {
        var tabbedPane = new TabbedPane();
        tabbedPane.addTab(CHANNEL_OVERVIEW_VIEW, new ChannelOverviewPanel(channel));
        tabbedPane.addTab(RELATED_OPERATIONS_VIEW, new OperationOverviewPanel(channel));
        var viewContainer = UISupport.createTabPanel(tabbedPane, false);
        viewContainer.setBorder(BorderFactory.createEmptyBorder(VIEW_CONTAINER_TOP_MARGIN, 0, 0, 0));
        return viewContainer;
    }
}
