/*
 * Holds one endpoint, either as a plain string or as an environment endpoint config with its
 * environment and auth profile. The two forms are told apart by a blank environment, and records
 * are compared field by field.
 */
package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

import org.apache.commons.lang3.StringUtils;

public class EndpointRecord {
	private final EnvironmentEndpointConfig endpoint;
	private final String environment;
	private final String authProfile;
	private String strEndpoint;

	public EndpointRecord(EnvironmentEndpointConfig endpoint, String environment, String authProfile) {
		this.endpoint = endpoint;
		this.environment = environment;
		this.authProfile = authProfile;
	}

	/**
	 * Sets environment to "" so isSimpleEndpoint is true and getEndpoint returns this string; the
	 * auth profile is "--" and the config is null.
	 */
	public EndpointRecord(String endpoint) {
		this(null, "", "--");
		this.strEndpoint = endpoint;
	}

	public String getEndpoint() {
		if (isSimpleEndpoint()) {
			return strEndpoint;
		}
		// Reached only with a non-blank environment, so such a record needs a non-null config.
		return endpoint.getStringValue();
	}

	public EnvironmentEndpointConfig getEndpointConfig() {
		return endpoint;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getAuthProfile() {
		return authProfile;
	}

	public boolean isSimpleEndpoint(){
		return StringUtils.isBlank(environment);
	}

	/**
	 * Equal when endpoint strings, environments and auth profiles match and both configs are null
	 * or have equal string values; StringUtils.equals treats two nulls as equal, and the argument
	 * must be non-null.
	 */
	public boolean equals(EndpointRecord endpointRecord) {
		return StringUtils.equals(this.getEndpoint(), endpointRecord.getEndpoint()) &&
				((this.getEndpointConfig() == null && endpointRecord.getEndpointConfig() == null) ||
						(this.getEndpointConfig() != null && endpointRecord.getEndpointConfig() != null &&
						StringUtils.equals(this.getEndpointConfig().getStringValue(), endpointRecord.getEndpointConfig().getStringValue()))) &&
				StringUtils.equals(this.getEnvironment(), endpointRecord.getEnvironment()) &&
				StringUtils.equals(this.getAuthProfile(), endpointRecord.getAuthProfile());
	}
}
