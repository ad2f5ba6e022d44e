/*
 * Holds an AWS signature auth entry's settings in its typed config: access key, secret access key,
 * region, service name, security token and a list of headers to sign. Each setter reads the stored
 * value, writes the new one and fires a property change event only when the two differ. Region and
 * service name compare without regard to letter case, the keys and token with it.
 */
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.AwsSignatureAuthEntryConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.support.StringUtils;

import java.util.List;

import org.apache.commons.lang3.Strings;

public class AwsSignatureAuthEntryImpl extends BaseAuthEntryImpl implements AuthEntries.AwsSignatureAuthEntry {

	public AwsSignatureAuthEntryImpl(AwsSignatureAuthEntryConfig awsSignatureEntryConfig, ModelItem parentModelItem) {
		super(AuthEntryTypeConfig.AWS_SIGNATURE, awsSignatureEntryConfig, parentModelItem);
	}

	/**
	 * The constructor passes an AwsSignatureAuthEntryConfig to the base class, which is what this
	 * cast expects to get back.
	 */
	protected AwsSignatureAuthEntryConfig getConfig() {
		return (AwsSignatureAuthEntryConfig) getBaseEntryConfig();
	}

	@Override
	public String getAccessKey() {
		return getConfig().getAccessKey();
	}

	@Override
	public void setAccessKey(String accessKey) {
		String oldValue = getConfig().getAccessKey();
		// Comparison respects letter case and treats two nulls as equal, so a change in case alone
		// is stored and fires an event.
		if (!Strings.CS.equals(oldValue, accessKey)) {
			getConfig().setAccessKey(accessKey);
			notifyPropertyChanged("accessKey", oldValue, accessKey);
		}
	}

	@Override
	public String getSecretAccessKey() {
		return getConfig().getSecretAccessKey();
	}

	@Override
	public void setSecretAccessKey(String secretAccessKey) {
		String oldValue = getConfig().getSecretAccessKey();
		// Same case-sensitive rule as the access key: a secret that differs only in letter case
		// is stored.
		if (!Strings.CS.equals(oldValue, secretAccessKey)) {
			getConfig().setSecretAccessKey(secretAccessKey);
			notifyPropertyChanged("secretAccessKey", oldValue, secretAccessKey);
		}
	}

	@Override
	public String getRegion() {
		return getConfig().getRegion();
	}

	@Override
	public void setRegion(String region) {
		String oldValue = getConfig().getRegion();
		// Case is ignored here, unlike the keys: changing "eu-west-1" to "EU-WEST-1" keeps the old
		// text and fires no event.
		if (!Strings.CI.equals(oldValue, region)) {
			getConfig().setRegion(region);
			notifyPropertyChanged("region", oldValue, region);
		}
	}

	@Override
	public String getServiceName() {
		return getConfig().getServiceName();
	}

	@Override
	public void setServiceName(String serviceName) {
		String oldValue = getConfig().getServiceName();
		// Also case-insensitive, so a service name that differs only in letter case is neither
		// stored nor announced.
		if (!Strings.CI.equals(oldValue, serviceName)) {
			getConfig().setServiceName(serviceName);
			notifyPropertyChanged("serviceName", oldValue, serviceName);
		}
	}

	@Override
	public String getSecurityToken() {
		return getConfig().getSecurityToken();
	}

	@Override
	public void setSecurityToken(String securityToken) {
		String oldValue = getConfig().getSecurityToken();
		// Case-sensitive like the keys; two nulls count as equal, so setting null on an already
		// null token fires nothing.
		if (!Strings.CS.equals(oldValue, securityToken)) {
			getConfig().setSecurityToken(securityToken);
			notifyPropertyChanged("securityToken", oldValue, securityToken);
		}
	}

	@Override
	public List<String> getHeadersToSign() {
		return getConfig().getHeadersToSignList();
	}

	@Override
	public void setHeadersToSign(List<String> headersToSign) {
		List<String> oldValue = getConfig().getHeadersToSignList();
		// StringUtils.sameStringLists decides whether the lists differ; only then is the new list
		// written into the config as an array and announced, with the list read beforehand as the
		// old value.
		if (!StringUtils.sameStringLists(oldValue, headersToSign)) {
			getConfig().setHeadersToSignArray(headersToSign.toArray(new String[0]));
			notifyPropertyChanged("headersToSign", oldValue, headersToSign);
		}
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// The names passed are the property names the setters use in their change events; the
		// headers list is not among them.
		PropertyExpansionsResult result = new PropertyExpansionsResult(getProject(), this);
		result.extractAndAddAll("accessKey");
		result.extractAndAddAll("secretAccessKey");
		result.extractAndAddAll("region");
		result.extractAndAddAll("serviceName");
		result.extractAndAddAll("securityToken");

		return result.toArray();
	}
}
