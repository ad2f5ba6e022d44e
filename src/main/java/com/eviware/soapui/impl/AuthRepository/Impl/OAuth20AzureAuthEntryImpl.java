/*
 * Extends the OAuth 2.0 entry with Azure settings (response mode, resource, prompt, login hint and
 * domain hint) kept in the typed Azure config. Each setter compares old and new text
 * case-sensitively, treating two nulls as equal, and fires a property change event only on a real
 * change.
 */
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.OAuth20AuthEntryConfig;
import com.eviware.soapui.config.OAuth20AzureAuthEntryConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.model.ModelItem;

import org.apache.commons.lang3.StringUtils;

public class OAuth20AzureAuthEntryImpl extends OAuth20AuthEntryImpl implements AuthEntries.OAuth20AzureAuthEntry {

	public OAuth20AzureAuthEntryImpl(OAuth20AuthEntryConfig oAuth20AuthItemConfig, ModelItem parentModelItem) {
		super(AuthEntryTypeConfig.O_AUTH_2_0_AZURE, oAuth20AuthItemConfig, parentModelItem);
	}

	/**
	 * Narrows the parent's config to the Azure type, so the config passed to the constructor must
	 * actually be an OAuth20AzureAuthEntryConfig.
	 */
	@Override
	protected OAuth20AzureAuthEntryConfig getSelfConfig() {
		return (OAuth20AzureAuthEntryConfig)super.getSelfConfig();
	}

	@Override
	public String getResponseMode(){
		// Null, empty and whitespace-only values are all reported as "Not defined", so callers
		// never see a blank mode.
		String responseMode = getSelfConfig().getResponseMode();
		if (StringUtils.isBlank(responseMode))
			return "Not defined";
		return  responseMode;
	}

	@Override
	public void setResponseMode(String responseMode){
		// The comparison uses the raw stored value, not the "Not defined" text the getter shows,
		// so setting "Not defined" on a blank entry stores that literal and fires an event.
		String oldValue = getSelfConfig().getResponseMode();
		if (!StringUtils.equals(oldValue, responseMode)) {
			getSelfConfig().setResponseMode(responseMode);
			notifyPropertyChanged("responseMode", oldValue, responseMode);
		}
	}

	@Override
	public String getResource(){
		return getSelfConfig().getResource();}

	@Override
	public void setResource(String resource){
		String oldValue = getSelfConfig().getResource();
		if (!StringUtils.equals(oldValue, resource)) {
			getSelfConfig().setResource(resource);
			notifyPropertyChanged("resource", oldValue, resource);
		}
	}

	@Override
	public String getPrompt(){
		// Same blank fallback as the response mode.
		String prompt = getSelfConfig().getPrompt();
		if (StringUtils.isBlank(prompt))
			return "Not defined";
		return  prompt;
	}

	@Override
	public void setPrompt(String prompt){
		String oldValue = getSelfConfig().getPrompt();
		if (!StringUtils.equals(oldValue, prompt)) {
			getSelfConfig().setPrompt(prompt);
			notifyPropertyChanged("prompt", oldValue, prompt);
		}
	}

	@Override
	public String getLoginHint(){
		// Unlike response mode and prompt, returned as stored, so it may be null or blank.
		return getSelfConfig().getLoginHint();
	}

	@Override
	public void setLoginHint(String loginHint){
		String oldValue = getSelfConfig().getLoginHint();
		if (!StringUtils.equals(oldValue, loginHint)) {
			getSelfConfig().setLoginHint(loginHint);
			notifyPropertyChanged("loginHint", oldValue, loginHint);
		}
	}

	@Override
	public String getDomainHint(){
		return getSelfConfig().getDomainHint();
	}

	@Override
	public void setDomainHint(String domainHint){
		String oldValue = getSelfConfig().getDomainHint();
		if (!StringUtils.equals(oldValue, domainHint)) {
			getSelfConfig().setDomainHint(domainHint);
			notifyPropertyChanged("domainHint", oldValue, domainHint);
		}
	}

}
