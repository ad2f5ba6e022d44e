// Stand-in for the host platform's editor of a REST resource: its path and its parameters table.
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class RestResourceDesktopPanel extends ModelItemDesktopPanel<RestResource> {
    private final JTextField pathField;
    private final RestParamsTable paramsTable;

    public RestResourceDesktopPanel(RestResource modelItem) {
        super(modelItem);
        pathField = new JTextField(modelItem.getPath());
        pathField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                modelItem.setPath(pathField.getText());
            }
        });
        JPanel pathPanel = new JPanel(new BorderLayout(8, 0));
        pathPanel.add(new JLabel("Resource Path"), BorderLayout.WEST);
        pathPanel.add(pathField, BorderLayout.CENTER);
        add(pathPanel, BorderLayout.NORTH);
        paramsTable = new RestParamsTable(modelItem.getParams());
        add(paramsTable, BorderLayout.CENTER);
    }

    public JTextField getPathField() {
        return pathField;
    }

    public RestParamsTable getParamsTable() {
        return paramsTable;
    }
}
