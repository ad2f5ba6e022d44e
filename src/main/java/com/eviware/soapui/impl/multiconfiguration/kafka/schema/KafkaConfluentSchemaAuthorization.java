/*
 * Builds the schema registry client properties for a Kafka connection. It resolves the registry
 * URL from the connection settings, expanding property expressions against the project, and looks
 * up an optional auth profile in the project's auth repository. The URL and any basic-auth user
 * info go into one owned Properties object. initializeSecurityProperties must run before
 * getProperties, getSchemaRegistryUrlString or shareProperties give useful values, and each run
 * recomputes that state.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.schema;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.multiconfiguration.exceptions.MultiConfigurationStepException;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.authentication.SchemaRegistryBasicAuthenticationSourceType;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

import java.util.Properties;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class KafkaConfluentSchemaAuthorization implements Releasable {
	private static final Logger log = LogManager.getLogger(KafkaConfluentSchemaAuthorization.class);
	/**
	 * Joins username and password with a colon, so username "u" and password "p" give "u:p".
	 */
	private static final String BASIC_CREDENTIALS_TEMPLATE = "%s:%s";

	private WsdlProject project;
	private AuthEntries.BaseAuthEntry baseAuthEntry;
	/**
	 * Reused across initializations, so earlier keys stay unless they are overwritten or removed
	 * explicitly.
	 */
	private Properties properties;
	private String schemaRegistryUrlString;

	public KafkaConfluentSchemaAuthorization(WsdlProject project) {
		this.project = project;
		properties = new Properties();
	}

	/**
	 * baseAuthEntry is assigned only when a profile name is set and the project is non-null;
	 * otherwise it is cleared.
	 */
	private void initializeSchemaRegistryUrl(KafkaCommonConnectionSettings connectionSettings) throws MultiConfigurationStepException {
		schemaRegistryUrlString = connectionSettings.getSchemaRegistryUrl();
		// Expansion runs only when a "${" marker is present, and its result can still be blank,
		// which the next check rejects.
		if (schemaRegistryUrlString.contains("${")) {
			PropertyExpander propertyExpander = PropertyExpander.getDefaultExpander();
			schemaRegistryUrlString = propertyExpander.expand(project, schemaRegistryUrlString);
		}

		if (StringUtils.isBlank(schemaRegistryUrlString)) {
			String message = "The schema registry URL is empty. Go to Connection Settings to specify it.";
			log.error(message);
			throw new MultiConfigurationStepException(message);
		}

		baseAuthEntry = null;
		String authProfileName = connectionSettings.getSchemaRegistryAuthProfile();
		if (StringUtils.isNotBlank(authProfileName) && project != null) {
			AuthRepository authRepository = project.getAuthRepository();
			baseAuthEntry = authRepository.getEntry(authProfileName);
		}
	}

	/**
	 * When the URL is blank this throws before touching the properties, so the values from the
	 * previous successful run stay in place.
	 */
	public void initializeSecurityProperties(KafkaCommonConnectionSettings connectionSettings) throws MultiConfigurationStepException {
		initializeSchemaRegistryUrl(connectionSettings);

		// Clearing both auth keys first means that switching to no profile, or to a non-BASIC one,
		// drops the credentials written by an earlier call.
		properties.remove("schema.registry.basic.auth.user.info");
		properties.remove("basic.auth.credentials.source");
		// Only BASIC entries add credentials, and the cast relies on a BASIC-typed entry being a
		// BasicAuthEntry; other types leave just the URL.
		if (baseAuthEntry != null && baseAuthEntry.getType().equals(AuthEntryTypeConfig.BASIC)) {
			AuthEntries.BasicAuthEntry basicAuthEntry = (AuthEntries.BasicAuthEntry)baseAuthEntry;
			String basicKey = String.format(BASIC_CREDENTIALS_TEMPLATE, basicAuthEntry.getUsername(), basicAuthEntry.getPassword());
			properties.setProperty("schema.registry.basic.auth.user.info", basicKey);
			properties.setProperty("basic.auth.credentials.source", SchemaRegistryBasicAuthenticationSourceType.USER_INFO.getName());
		}

		properties.setProperty("schema.registry.url", schemaRegistryUrlString);
	}

	public String getSchemaRegistryUrlString() {
		return schemaRegistryUrlString;
	}

	protected Properties getProperties() {
		return properties;
	}

	/**
	 * The properties and the URL string are kept, so the getters still return the last computed
	 * values.
	 */
	public void release() {
		project = null;
		baseAuthEntry = null;
	}

	/**
	 * Copies only entries whose key and value are both strings and overwrites the same keys in the
	 * target; keys absent here, such as removed auth keys, are not removed from the target.
	 */
	public void shareProperties(@Nonnull Properties externalProperties) {
		for (String key : properties.stringPropertyNames()) {
			externalProperties.put(key, properties.get(key));
		}
	}
}
