/*
 * A plain mutable implementation of the connection configuration, with a copy constructor. It
 * converts itself to and from Java properties text by reflecting over the fields declared in this
 * class and using each field name as the property key. Fields added in a subclass are therefore
 * neither written nor read by that conversion.
 */
package com.eviware.soapui.ready.jms;

import com.eviware.soapui.ready.jms.utils.PropertiesWithoutDateAndTime;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the initial context factory and provider URL used to create the JNDI context, together with the JNDI names
 * of the connection factory and the send/receive destinations.
 */
public class ManualJmsConfiguration implements JmsConnectionConfiguration {

	/**
	 * Field names act as property keys in `toString` and `fromPropertiesString`, so renaming a
	 * field changes the stored text format.
	 */
	protected String connectorLabel;

	protected String initialContextFactoryClass;
	protected String providerUrl;

	protected String connectionFactoryJndiName;

	protected String receiveDestinationJndiName;
	protected String sendDestinationJndiName;

	protected String userName;
	protected String password;

	public ManualJmsConfiguration() {
	}

	/**
	 * `otherConfiguration` must be non-null, because all eight values are read from it.
	 */
	public ManualJmsConfiguration(JmsConnectionConfiguration otherConfiguration) {
		this.connectorLabel = otherConfiguration.getConnectorLabel();
		this.initialContextFactoryClass = otherConfiguration.getInitialContextFactoryClass();
		this.providerUrl = otherConfiguration.getProviderUrl();
		this.connectionFactoryJndiName = otherConfiguration.getConnectionFactoryJndiName();
		this.receiveDestinationJndiName = otherConfiguration.getReceiveDestinationJndiName();
		this.sendDestinationJndiName = otherConfiguration.getSendDestinationJndiName();
		this.userName = otherConfiguration.getUserName();
		this.password = otherConfiguration.getPassword();
	}

	@Override
	public String getConnectorLabel() {
		return connectorLabel;
	}

	@Override
	public void setConnectorLabel(String connectorLabel) {
		this.connectorLabel = connectorLabel;
	}

	@Override
	public String getInitialContextFactoryClass() {
		return initialContextFactoryClass;
	}

	@Override
	public void setInitialContextFactoryClass(String initialContextFactoryClass) {
		this.initialContextFactoryClass = initialContextFactoryClass;
	}

	@Override
	public String getProviderUrl() {
		return providerUrl;
	}

	@Override
	public void setProviderUrl(String providerUrl) {
		this.providerUrl = providerUrl;
	}

	@Override
	public String getConnectionFactoryJndiName() {
		return connectionFactoryJndiName;
	}

	@Override
	public void setConnectionFactoryJndiName(String connectionFactoryJndiName) {
		this.connectionFactoryJndiName = connectionFactoryJndiName;
	}

	@Override
	public String getReceiveDestinationJndiName() {
		return receiveDestinationJndiName;
	}

	@Override
	public void setReceiveDestinationJndiName(String receiveDestinationJndiName) {
		this.receiveDestinationJndiName = receiveDestinationJndiName;
	}

	@Override
	public String getSendDestinationJndiName() {
		return sendDestinationJndiName;
	}

	@Override
	public void setSendDestinationJndiName(String sendDestinationJndiName) {
		this.sendDestinationJndiName = sendDestinationJndiName;
	}

	/**
	 * Null or blank text returns null. Otherwise each declared field takes the property with the
	 * same name, and missing keys leave it null. For example, "userName=user1" yields a
	 * configuration whose only non-null field is `userName`. Any exception during loading or
	 * assignment also returns null.
	 */
	public static ManualJmsConfiguration fromPropertiesString(String value) {
		if (!StringUtils.isNotBlank(value)) return null;

		Properties properties = new Properties();
		try {
			properties.load(new StringReader(value));

			ManualJmsConfiguration configuration = new ManualJmsConfiguration();
			for (Field field : ManualJmsConfiguration.class.getDeclaredFields()) {
				field.setAccessible(true);
				// `Properties.get` returns `Object`; `field.set` only succeeds when the value fits
				// the field's `String` type.
				field.set(configuration, properties.get(field.getName()));
			}

			return configuration;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes every non-null field as a property under a fixed header comment. A round trip through
	 * `fromPropertiesString` gives back the same values, and omitted fields come back as null. Any
	 * reflection or write error returns null instead of text.
	 */
	@Override
	public String toString() {
		// `PropertiesWithoutDateAndTime` is used in place of plain `Properties` for the output
		// written by `store`.
		Properties properties = new PropertiesWithoutDateAndTime();
		try {
			for (Field field : ManualJmsConfiguration.class.getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(this);
				if (value != null) {
					properties.put(field.getName(), value);
				}
			}

			StringWriter output = new StringWriter();
			properties.store(output, "ManualJmsConfiguration properties");
			return output.toString();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

}
