/*
 * Supplies the UI for message-driven operations. The desktop panel is a
 * MessageDrivenOperationDesktopPanel, and the overview is a properties table of the operation's
 * name, type and description. Subclasses reuse createTable with their own title, and both
 * has-panel checks return true.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.model.ModelItemPropertyDescriptor;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class MessageDrivenOperationPanelBuilder<T extends BaseMessageDrivenOperation> extends EmptyPanelBuilder<T> {

    private static final String TITLE = "Operation Properties";

    @Override
    public DesktopPanel buildDesktopPanel(T baseMessageDrivenOperation) {
        return new MessageDrivenOperationDesktopPanel(baseMessageDrivenOperation);
    }

    @Override
    public Component buildOverviewPanel(T baseMessageDrivenOperation) {
        return createTable(TITLE, baseMessageDrivenOperation);
    }

    /**
     * The title is passed in so subclasses can change the table heading while keeping the same
     * three properties.
     */
    protected JPropertiesTable<T> createTable(String title, T baseMessageDrivenOperation) {
        final JPropertiesTable<T> table = new JPropertiesTable<>(title, baseMessageDrivenOperation);
        // Name and type pass false as the last argument and description passes true; these three
        // flags are the only difference between the rows.
        table.addProperty(ModelItemPropertyDescriptor.NAME.getCaption(), ModelItemPropertyDescriptor.NAME.getName(),
                false);
        table.addProperty(ModelItemPropertyDescriptor.TYPE.getCaption(), ModelItemPropertyDescriptor.TYPE.getName(),
                false);
        table.addProperty(ModelItemPropertyDescriptor.DESCRIPTION.getCaption(),
                ModelItemPropertyDescriptor.DESCRIPTION.getName(), true);
        // setPropertyObject is called only after every property is declared, and it uses the same
        // operation that was passed to the constructor.
        table.setPropertyObject(baseMessageDrivenOperation);
        return table;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

}
