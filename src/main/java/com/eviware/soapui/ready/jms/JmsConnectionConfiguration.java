/*
 * Describes a JMS connection setup: the JNDI context factory class, the provider URL, the
 * connection factory and destination JNDI names, and the credentials. Two default methods derive
 * answers from those getters alone: whether credentials are present, and whether two
 * configurations hold the same values.
 */
package com.eviware.soapui.ready.jms;

import org.apache.commons.lang3.StringUtils;

public interface JmsConnectionConfiguration {

    /**
     * The label is what the connection manager writes to its log when it creates a connection.
     */
    String getConnectorLabel();

    void setConnectorLabel(String connectorLabel);

    String getInitialContextFactoryClass();

    void setInitialContextFactoryClass(String initialContextFactoryClass);

    String getProviderUrl();

    void setProviderUrl(String providerUrl);

    String getConnectionFactoryJndiName();

    void setConnectionFactoryJndiName(String connectionFactoryJndiName);

    String getReceiveDestinationJndiName();

    void setReceiveDestinationJndiName(String destinationJndiName);

    String getSendDestinationJndiName();

    void setSendDestinationJndiName(String destinationJndiName);

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    /**
     * True only when the user name is not blank and the password is non-null. An empty password
     * still counts, so user "u" with password "" returns true.
     */
    default boolean hasCredentials() {
        if (!StringUtils.isNotBlank(getUserName()) || getPassword() == null) {
            return false;
        }
        return true;
    }

    /**
     * Null returns false. Otherwise every getter pair must satisfy `sameText` from the soapui
     * support `StringUtils`, and the first mismatch ends the chain through short-circuit
     * evaluation.
     */
    default boolean isIdenticalTo(JmsConnectionConfiguration other) {
        if (other == null) {
            return false;
        }
        if (com.eviware.soapui.support.StringUtils.sameText(getConnectorLabel(), other.getConnectorLabel())
                && com.eviware.soapui.support.StringUtils.sameText(getInitialContextFactoryClass(), other.getInitialContextFactoryClass())
                && com.eviware.soapui.support.StringUtils.sameText(getConnectionFactoryJndiName(), other.getConnectionFactoryJndiName())
                && com.eviware.soapui.support.StringUtils.sameText(getProviderUrl(), other.getProviderUrl())
                && com.eviware.soapui.support.StringUtils.sameText(getConnectionFactoryJndiName(), other.getConnectionFactoryJndiName())
                && com.eviware.soapui.support.StringUtils.sameText(getProviderUrl(), other.getProviderUrl())
                && com.eviware.soapui.support.StringUtils.sameText(getReceiveDestinationJndiName(), other.getReceiveDestinationJndiName())
                && com.eviware.soapui.support.StringUtils.sameText(getSendDestinationJndiName(), other.getSendDestinationJndiName())
                && com.eviware.soapui.support.StringUtils.sameText(getUserName(), other.getUserName())
                && com.eviware.soapui.support.StringUtils.sameText(getPassword(), other.getPassword())) {
            return true;
        }
        return false;
    }

}
