/*
 * Builds the desktop view for a message-driven service and forwards the service's name, icon and
 * description changes as panel title, icon and description notifications. The constructor sets a
 * left border, stores the service and then calls the inherited buildDesktopPanelUI. If that
 * throws, the error is shown and the panel is closed on a later event-dispatch turn. addTabs
 * always adds the Servers and Channels tabs and adds the Specification tab only for services that
 * are not generated. The Servers tab comes from buildEndpointsTab, and the header comes from
 * buildHeaderToolbar.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.asyncapi.AsyncApiDefinitionContentPanel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ServiceDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MessageDrivenServiceDesktopPanel extends ServiceDesktopPanel<MessageDrivenService> {

    private static final String ENDPOINTS_VIEW = "Servers";
    private static final String CHANNELS_VIEW = "Channels";
    private static final String SPECIFICATION_VIEW = "Specification";

    private final MessageDrivenService messageDrivenService;

    public MessageDrivenServiceDesktopPanel(MessageDrivenService messageDrivenService) {
        super(messageDrivenService);
        setBorder(createLeftMatteBorder());

        // Assigned before buildDesktopPanelUI because the overrides below read this field rather
        // than a parameter, so any of them that runs during that build needs it set.
        this.messageDrivenService = messageDrivenService;

        try {
            buildDesktopPanelUI();
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            // The close is queued with invokeLater so that it runs after the constructor has
            // returned, not on a half-built panel.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ApplicationEnvironment.getDesktop().closeDesktopPanel(MessageDrivenServiceDesktopPanel.this);
                }
            });
        }
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        return new AsyncApiServiceHeaderPanel(messageDrivenService);
    }

    /**
     * Maps each model-item property name to the matching desktop-panel property and passes null as
     * the old value with the current getter result as the new one; other property names are
     * ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (ModelItem.NAME_PROPERTY.equals(evt.getPropertyName())) {
            notifyPropertyChange(DesktopPanel.TITLE_PROPERTY, null, getTitle());
        } else if (ModelItem.ICON_PROPERTY.equals(evt.getPropertyName())) {
            notifyPropertyChange(DesktopPanel.ICON_PROPERTY, null, getIcon());
        } else if (ModelItem.DESCRIPTION_PROPERTY.equals(evt.getPropertyName())) {
            notifyPropertyChange(DesktopPanel.DESCRIPTION_PROPERTY, null, getDescription());
        }
    }

    protected Component buildViewContainer() {
        return super.buildViewContainer();
    }

    protected Component buildToolbar() {
        return null;
    }

    @Override
    protected void addTabs() {
        addTabView(ENDPOINTS_VIEW, buildEndpointsTab(messageDrivenService));
        addTabView(CHANNELS_VIEW, new ChannelOverviewPanel(messageDrivenService));
        // Generated services have no Specification tab; the overview table in the panel builder
        // uses the same isGenerated check for its AsyncAPI version row.
        if (!messageDrivenService.isGenerated()) {
            addTabView(SPECIFICATION_VIEW, new AsyncApiDefinitionContentPanel(messageDrivenService));
        }
    }

    /**
     * The Servers tab is the servers overview that the AsyncApiServersOverviewPanel factory
     * creates for this service.
     */
    @Override
    protected ProApiEndpointOverviewPanel buildEndpointsTab(MessageDrivenService service) {
        return AsyncApiServersOverviewPanel.forService(service);
    }

}
