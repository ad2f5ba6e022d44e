package com.welvitro.ready.util;

/**
 * Keys of VM options given as system properties; only the names live here, with no defaults.
 */
public interface VmOptions {

	/**
	 * VM Option to read an access token with a different timeout
	 */
	String OAUTH_ACCESS_TOKEN_RETRIEVAL_TIMEOUT = "oauth2.access.token.retrieval.timeout";

	String DISABLE_READY_API_LOOK_AND_FEEL = "disable.readyapi.look.and.feel";
	String DISABLE_JXBROWSER_BASIC_AUTH = "disable.jxbrowser.basic.auth";
	String SERVER_WHITELIST = "auth.server.whitelist";
	String DELEGATE_WHITELIST = "auth.negotiate.delegate.whitelist";
	/**
	 * vm.option for manual scaling.
	 */
	String UI_SCALING = "readyapi.ui.scaling";
	String ENFORCE_AUTH_PROFILE_ENCRYPTION = "auth.profile.enforce.encrypt";
}
