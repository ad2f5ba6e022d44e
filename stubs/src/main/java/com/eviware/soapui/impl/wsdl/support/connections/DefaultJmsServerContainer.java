// Stand-in for the host platform's JMS servers of a project; a server is tested through the JMS connection manager.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.ready.jms.JmsConfigurationProducer;
import com.eviware.soapui.ready.jms.JmsConnectionManager;
import com.eviware.soapui.ready.jms.ManualJmsConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.impl.swing.SwingXFormDialog;

import groovy.lang.Closure;

import java.util.Properties;

import javax.naming.Context;

public class DefaultJmsServerContainer extends AbstractResourceContainer<JmsServer> implements JmsConfigurationProducer {
    static final String INITIAL_CONTEXT_FACTORY = "Initial Context Factory";
    static final String PROVIDER_URL = "Provider URL";
    static final String CONNECTION_FACTORY = "Connection Factory";
    static final String USER_NAME = "User Name";
    static final String PASSWORD = "Password";

    private final WsdlProjectPro project;

    public DefaultJmsServerContainer(WsdlProjectPro project) {
        super(JmsServer::getName);
        this.project = project;
    }

    public static DefaultJmsServerContainer getInstance(WsdlProjectPro project) {
        return project.getJmsServerContainer();
    }

    @Override
    public String getResourceLabel() {
        return "JMS Server";
    }

    @Override
    protected JmsServer createResource(String name) {
        return new JmsServer(name);
    }

    /**
     * Asks for a name and then the server's JNDI settings; null when either is cancelled.
     */
    public JmsServer createNewResource() {
        return createNewResource("Specify name of the new JMS server", "New JMS Server");
    }

    @Override
    protected boolean editResource(JmsServer server) {
        ManualJmsConfiguration configuration = server.getConfiguration();
        SwingXFormDialog dialog = new SwingXFormDialog("JMS Server [" + server.getName() + "]",
                "The JNDI settings of the JMS server");
        for (String field : new String[]{INITIAL_CONTEXT_FACTORY, PROVIDER_URL, CONNECTION_FACTORY, USER_NAME, PASSWORD}) {
            dialog.addField(field, field, AFieldType.STRING, null);
        }
        dialog.setValue(INITIAL_CONTEXT_FACTORY, configuration.getInitialContextFactoryClass());
        dialog.setValue(PROVIDER_URL, configuration.getProviderUrl());
        dialog.setValue(CONNECTION_FACTORY, configuration.getConnectionFactoryJndiName());
        dialog.setValue(USER_NAME, configuration.getUserName());
        dialog.setValue(PASSWORD, configuration.getPassword());
        try {
            if (!dialog.show()) {
                return false;
            }
            configuration.setInitialContextFactoryClass(dialog.getValue(INITIAL_CONTEXT_FACTORY));
            configuration.setProviderUrl(dialog.getValue(PROVIDER_URL));
            configuration.setConnectionFactoryJndiName(dialog.getValue(CONNECTION_FACTORY));
            configuration.setUserName(dialog.getValue(USER_NAME));
            configuration.setPassword(dialog.getValue(PASSWORD));
            server.setNotYetConfigured(false);
            return true;
        } finally {
            dialog.release();
        }
    }

    @Override
    protected void testResource(ModelItem modelItem, JmsServer server) {
        try {
            JmsConnectionManager.Factory.getInstance().getJmsConnectionManager(this)
                    .testConnection(server.getConfiguration(), new Properties());
            UISupport.showInfoMessage("The Connection Successfully Tested");
        } catch (Exception e) {
            UISupport.showErrorMessage(e.toString());
        }
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public Closure<?> getSessionProducer() {
        return null;
    }

    @Override
    public Closure<?> getDestinationProducer() {
        return null;
    }

    @Override
    public Closure<Context> getContextProducer() {
        return null;
    }
}
