// Stand-in for the host platform's editor of a REST method: its HTTP method, the path of its resource and its parameters.
package com.eviware.soapui.impl.rest.panels.method;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.panels.resource.RestParamsTable;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class RestMethodDesktopPanel extends ModelItemDesktopPanel<RestMethod> {
    public RestMethodDesktopPanel(RestMethod modelItem) {
        super(modelItem);
        JComboBox<HttpMethod> methodCombo = new JComboBox<>(HttpMethod.values());
        methodCombo.setSelectedItem(modelItem.getMethod());
        methodCombo.addActionListener(event -> modelItem.setMethod((HttpMethod) methodCombo.getSelectedItem()));
        JTextField pathField = new JTextField(modelItem.getResource().getFullPath());
        pathField.setEditable(false);
        JPanel fields = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
        fields.add(new JLabel("HTTP Method"));
        fields.add(methodCombo);
        fields.add(new JLabel("Resource Path"));
        fields.add(pathField);
        add(fields, BorderLayout.NORTH);
        add(new RestParamsTable(modelItem.getParams()), BorderLayout.CENTER);
    }
}
