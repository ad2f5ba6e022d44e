// Stand-in for the host platform's metadata (parameters) table panel of an API Connection step's message: the table
// under a toolbar that adds and removes rows when the step's message can be edited.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.AddParameterAction;
import com.eviware.soapui.impl.multiconfiguration.panels.RemoveParameterAction;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public class EventDrivenParamsTablePanel extends SBPanel implements MediaTypesChangeListener {
    private final BaseMetadataTable table;

    /**
     * A read-only table, e.g. a response's status and headers.
     */
    public EventDrivenParamsTablePanel(BaseMetadataTable table) {
        this(table, null);
    }

    public EventDrivenParamsTablePanel(BaseMetadataTable table, ProMultiConfigurationTestStep testStep) {
        super(new BorderLayout());
        this.table = table;
        if (testStep != null) {
            RemoveParameterAction removeAction = new RemoveParameterAction(table);
            table.getSelectionModel().addListSelectionListener(e -> removeAction.setEnabled(table.getSelectedRow() >= 0));
            JXToolBar toolbar = UISupport.createToolbar();
            toolbar.add(UISupport.createToolbarButton(new AddParameterAction(table)));
            toolbar.add(UISupport.createToolbarButton(removeAction));
            add(toolbar, BorderLayout.NORTH);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(200, 120));
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * The rows show the request's current parameters again.
     */
    @Override
    public void onMediaTypeListChanged() {
        table.revalidate();
        table.repaint();
    }
}
