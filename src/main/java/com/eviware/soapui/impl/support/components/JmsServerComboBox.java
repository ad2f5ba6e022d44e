/*
 * Adds a JMS server picker to a form and lets the user create a new server from it.
 * addComponentToXForm must be called first, since it creates the field that every other method
 * uses. It fills the list from the container's resource names for the active environment and
 * starts on "<None>". Choosing "<Create New>" defers creation to the event queue, then either adds
 * and selects the new server or resets to "<None>".
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.eviware.x.impl.swing.JComboBoxFormField;

import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JmsServerComboBox {
    private static final String JMS_SERVER_COMBOBOX_TOOLTIP = "The JMS server to use";
    private final WsdlProjectPro project;
    private final DefaultJmsServerContainer jmsServerContainer;
    private XFormOptionsField jmsServerComboBox;

    public JmsServerComboBox(WsdlProjectPro project) {
        this.project = project;
        this.jmsServerContainer = DefaultJmsServerContainer.getInstance(project);
    }


    public XFormOptionsField addComponentToXForm(XForm form, String fieldName) {
        String[] dbConnectionsList = jmsServerContainer.getResourceNames(project.getActiveEnvironment());
        jmsServerComboBox = form.addComboBox(fieldName, dbConnectionsList, JMS_SERVER_COMBOBOX_TOOLTIP);
        if (this.jmsServerComboBox instanceof JComboBoxFormField) {
            // Widens the Swing combo to 250 pixels while keeping its own preferred height.
            JComboBoxFormField comboBoxField = (JComboBoxFormField) jmsServerComboBox;
            ((JComboBox) comboBoxField.getComponent()).setPreferredSize(
                    new Dimension(250, ((JComboBox) comboBoxField.getComponent()).getPreferredSize().height));
        }
        jmsServerComboBox.setValue("<None>");
        addJmsServerComboBoxItemListener();
        return jmsServerComboBox;
    }

    private void addJmsServerComboBoxItemListener() {
        if (jmsServerComboBox instanceof AbstractSwingXFormField) {
            JComponent fieldComponent = ((AbstractSwingXFormField<?>) jmsServerComboBox).getComponent();
            if (fieldComponent instanceof JComboBox) {
                ((JComboBox) fieldComponent).addItemListener(e -> {
                    // A Swing combo fires DESELECTED and SELECTED for one change, so only SELECTED
                    // starts creation.
                    if ("<Create New>".equals(jmsServerComboBox.getValue())) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            // invokeLater lets the combo finish handling its selection event
                            // before createNewJmsServer changes its items and value.
                            SwingUtilities.invokeLater(() -> createNewJmsServer());
                        }
                    }
                });
                // Returning here keeps the generic form listener below from also being attached,
                // which would run creation twice.
                return;
            }
        }
        // Fields that are not Swing combos fall back to the form field listener, which receives
        // the new value directly.
        jmsServerComboBox.addFormFieldListener((sourceField, newValue, oldValue) -> {
            if ("<Create New>".equals(newValue)) {
                SwingUtilities.invokeLater(() -> createNewJmsServer());
            }
        });
    }

    private void createNewJmsServer() {
        JmsServer jmsServer = jmsServerContainer.createNewResource();
        // A null resource means nothing was created, so the selection is moved back off "<Create
        // New>".
        if (jmsServer != null) {
            jmsServerComboBox.addItem(jmsServer.getName());
            jmsServerComboBox.setValue(jmsServer.getName());
        } else {
            cancelNewJmsServerCreation();
        }
    }

    private void cancelNewJmsServerCreation() {
        jmsServerComboBox.setValue("<None>");
    }
}
