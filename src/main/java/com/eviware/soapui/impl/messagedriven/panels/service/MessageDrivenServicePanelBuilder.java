/*
 * Supplies the panels for a MessageDrivenService: a desktop panel, which it always offers, and an
 * overview panel, which is a properties table for the service.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.components.JPropertiesTableFactory;

import java.awt.Component;

public class MessageDrivenServicePanelBuilder extends EmptyPanelBuilder<MessageDrivenService> {
    @Override
    public MessageDrivenServiceDesktopPanel buildDesktopPanel(MessageDrivenService mddService) {
        return new MessageDrivenServiceDesktopPanel(mddService);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public Component buildOverviewPanel(MessageDrivenService service) {
        final String title = "Service Properties";

        // Rows are bound by property name, so "definitionVersion" and "asyncApiVersion" must match
        // readable properties on the service.
        JPropertiesTable<MessageDrivenService> table = JPropertiesTableFactory.createDefaultJPropertiesTable(title,
                service);
        table.addProperty("Version", "definitionVersion", false);

        // The AsyncAPI version row is skipped for generated services, which also get no
        // Specification tab in the desktop panel.
        if (!service.isGenerated()) {
            table.addProperty("AsyncAPI Version", "asyncApiVersion", false);
        }

        // The service is set again after the rows are added, so the table reads its values for the
        // full row set.
        table.setPropertyObject(service);
        return table;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

}
