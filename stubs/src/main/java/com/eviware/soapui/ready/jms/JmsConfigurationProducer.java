// Stand-in for the host platform's JMS model item (a JMS step or virtual service) that the connection manager serves.
package com.eviware.soapui.ready.jms;

import com.eviware.soapui.model.project.Project;

import groovy.lang.Closure;

import javax.naming.Context;

public interface JmsConfigurationProducer {

    Project getProject();

    /**
     * Called with (connection, configuration); null for the default session.
     */
    Closure<?> getSessionProducer();

    /**
     * Called with (context, jndiName, session); null for a JNDI lookup.
     */
    Closure<?> getDestinationProducer();

    /**
     * Called with (configuration, additionalProperties); null for an InitialContext from the configuration.
     */
    Closure<Context> getContextProducer();
}
