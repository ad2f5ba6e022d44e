/*
 * Adapts the generic per-environment request settings to a WSDL request's XML config, and adds
 * outgoing and incoming Wss values per environment. The protected hooks give the base class access
 * to the request's optional environment spec and its entry list. For the default environment the
 * Wss values live on the request config itself, in a default field and a plain field that are
 * written together. For any other environment they live on the spec entry found for that id, and
 * nothing is read or written when no entry is found.
 */
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.config.WsdlRequestEnvironmentSpecConfig;
import com.eviware.soapui.config.WsdlRequestEnvironmentSpecEntryConfig;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class WsdlRequestConfigAdapterImpl
		extends
		AbstractRequestConfigAdapterImpl<WsdlRequestConfig, WsdlRequestEnvironmentSpecConfig, WsdlRequestEnvironmentSpecEntryConfig>
		implements WsdlRequestConfigAdapter {

	public WsdlRequestConfigAdapterImpl(WsdlRequestConfig config) {
		super(config);
	}

	@Override
	protected @Nullable WsdlRequestEnvironmentSpecConfig getEnvironmentSpec() {
		return getConfig().getEnvironmentSpec();
	}

	@Override
	protected @Nonnull WsdlRequestEnvironmentSpecConfig addNewEnvironmentSpec() {
		return getConfig().addNewEnvironmentSpec();
	}

	@Override
	protected void removeEnvironmentSpec() {
		getConfig().unsetEnvironmentSpec();
	}

	@Override
	protected @Nonnull List<WsdlRequestEnvironmentSpecEntryConfig> getEntryList() {
		WsdlRequestEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		return specConfig.getEntryList();
	}

	@Override
	protected @Nonnull WsdlRequestEnvironmentSpecEntryConfig addNewEntry() {
		WsdlRequestEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		return specConfig.addNewEntry();
	}

	@Override
	protected void removeEntry(int entryIdx) {
		WsdlRequestEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		if (specConfig == null) {
			return;
		}
		if (entryIdx < 0 || entryIdx >= specConfig.sizeOfEntryArray()) {
			return;
		}
		specConfig.removeEntry(entryIdx);
	}

	@Override
	public @Nullable String getOutgoingWss(String environmentId) {
		if (isDefaultEnvironment(environmentId)) {
			WsdlRequestConfig config = getConfig();
			if (config.isSetDefaultOutgoingWss()) {
				return config.getDefaultOutgoingWss();
			} else {
				return config.getOutgoingWss();
			}
		} else {
			WsdlRequestEnvironmentSpecEntryConfig entryConfig = getEnvironmentSpecEntryConfig(
					environmentId, false);
			if (entryConfig != null) {
				return entryConfig.getOutgoingWss();
			}
		}
		return null;
	}

	@Override
	public void setOutgoingWss(String outgoingWss, String environmentId) {
		if (isDefaultEnvironment(environmentId)) {
			WsdlRequestConfig config = getConfig();
			config.setDefaultOutgoingWss(outgoingWss);
			config.setOutgoingWss(outgoingWss);
		} else {
			WsdlRequestEnvironmentSpecEntryConfig entryConfig = getEnvironmentSpecEntryConfig(
					environmentId, false);
			if (entryConfig != null) {
				entryConfig.setOutgoingWss(outgoingWss);
			}
		}
	}

	@Override
	public @Nullable String getIncomingWss(String environmentId) {
		if (isDefaultEnvironment(environmentId)) {
			WsdlRequestConfig config = getConfig();
			if (config.isSetDefaultIncomingWss()) {
				return config.getDefaultIncomingWss();
			} else {
				return config.getIncomingWss();
			}
		} else {
			WsdlRequestEnvironmentSpecEntryConfig entryConfig = getEnvironmentSpecEntryConfig(
					environmentId, false);
			if (entryConfig != null) {
				return entryConfig.getIncomingWss();
			}
		}
		return null;
	}

	@Override
	public void setIncomingWss(String incomingWss, String environmentId) {
		if (isDefaultEnvironment(environmentId)) {
			WsdlRequestConfig config = getConfig();
			config.setDefaultIncomingWss(incomingWss);
			config.setIncomingWss(incomingWss);
		} else {
			WsdlRequestEnvironmentSpecEntryConfig entryConfig = getEnvironmentSpecEntryConfig(
					environmentId, false);
			if (entryConfig != null) {
				entryConfig.setIncomingWss(incomingWss);
			}
		}
	}

	@Override
	public void clone(String fromEnvironmentId, String toEnvironmentId) {
		super.clone(fromEnvironmentId, toEnvironmentId);
		String outgoingWss = getOutgoingWss(fromEnvironmentId);
		if (StringUtils.isNotBlank(outgoingWss)) {
			setOutgoingWss(outgoingWss, toEnvironmentId);
		}
		String incomingWss = getIncomingWss(fromEnvironmentId);
		if (StringUtils.isNotBlank(incomingWss)) {
			setIncomingWss(incomingWss, toEnvironmentId);
		}
	}
}
