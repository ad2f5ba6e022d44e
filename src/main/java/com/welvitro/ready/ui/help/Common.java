/*
 * Collects fixed links and text used by help, support, trial and licensing screens as public
 * string constants, with no behaviour of its own.
 */
package com.welvitro.ready.ui.help;

/**
 * Help, support and product URLs
 */
public final class Common {
	/**
	 * Private, so the class only serves its constants and is never instantiated.
	 */
	private Common() {
    }

	/**
	 * Root for documentation links in production; the DEV and NEXT variants below hold the same
	 * staging root, so choosing between those two changes nothing.
	 */
	public static final String BASE_URL_PROD = "https://support.vendor.example/readyapi/docs";

	public static final String BASE_URL_DEV = "https://staging-support.vendor.example/readyapi/docs";

	public static final String BASE_URL_NEXT = "https://staging-support.vendor.example/readyapi/docs";

	/**
	 * Same root as BASE_URL_PROD but with a trailing slash, so a relative page name can be
	 * appended directly.
	 */
	public static final String ONLINE_HELP = "https://support.vendor.example/readyapi/docs/";

	/**
	 * These page links are written out in full, not built from the BASE_URL constants, so changing
	 * a root does not update them.
	 */
	public static final String GETTING_STARTED = "https://support.vendor.example/readyapi/docs/get-started.html";
	public static final String ALERT_SITE = "https://support.vendor.example/readyapi/docs/soapui/running/on-demand.html";
	/**
	 * COMMUNITY and COMMUNITY_SEARCH_URL hold the same address, as do several pairs below; each is
	 * its own constant, so editing one leaves its twin unchanged.
	 */
	public static final String FORUMS = "http://forum.product.example";
	public static final String COMMUNITY = "http://community.vendor.example";
	public static final String COMMUNITY_SEARCH_URL = "http://community.vendor.example";
	public static final String SOAPUI_WEBSITE = "http://www.product.example";
	public static final String SMARTBEAR_WEBSITE = "http://www.vendor.example";

	public static final String JOIN_OUR_COMMUNITY = "https://community.vendor.example/category/ready_api_forums";

	/**
	 * TRIAL_URL and TRIAL_URL_READYAPI are identical, and TRIAL_URL_SERVICEV and
	 * TRIAL_URL_VIRTSERVER share one page.
	 */
	public static final String TRIAL_URL = "http://vendor.example/product/ready-api/free-trial/";
	public static final String TRIAL_URL_READYAPI = "http://vendor.example/product/ready-api/free-trial/";
	public static final String TRIAL_URL_SOAPUI = "http://vendor.example/product/ready-api/soapui-ng/free-trial/";
	public static final String TRIAL_URL_LOADUI = "http://vendor.example/product/ready-api/loadui/free-trial/";
	public static final String TRIAL_URL_SECURE = "http://vendor.example/product/ready-api/secure/free-trial/";
	public static final String TRIAL_URL_SERVICEV = "http://vendor.example/product/ready-api/serviceV/free-trial/";
	public static final String TRIAL_URL_VIRTSERVER = "http://vendor.example/product/ready-api/serviceV/free-trial/";

	public static final String LICENSE_URL_LOADUI = "http://vendor.example/product/ready-api/secure/pricing";
	public static final String LICENSE_URL_SECURE = "http://vendor.example/product/ready-api/servicev/pricing";
	public static final String LICENSE_URL_SERVICEV = "http://vendor.example/product/ready-api/soapui-ng/pricing";
	public static final String LICENSE_URL_SOAPUI = "http://vendor.example/product/ready-api/loadui/pricing";


	/**
	 * Upgrade and buy links pair up on one pricing page per product, each ending with a slash,
	 * unlike the LICENSE_URL group above.
	 */
	public static final String UPGRADE_LICENSE_URL = "http://vendor.example/product/ready-api/soapui-ng/pricing/";
	public static final String BUY_LICENSE_URL = "http://vendor.example/product/ready-api/soapui-ng/pricing/";

	public static final String UPGRADE_SERVICEV_LICENSE_URL = "http://vendor.example/product/ready-api/servicev/pricing/";
	public static final String BUY_SERVICEV_LICENSE_URL = "http://vendor.example/product/ready-api/servicev/pricing/";

	public static final String UPGRADE_LOADUING_LICENSE_URL = "http://vendor.example/product/ready-api/loadui/pricing/";
	public static final String BUY_LOADUING_LICENSE_URL = "http://vendor.example/product/ready-api/loadui/pricing/";

	public static final String MISSING_URL = "https://support.vendor.example/readyapi/docs/missing_url";

	public static final String THIRD_PARTY_LICENSE_INFO = "https://support.vendor.example/readyapi/docs/general-info/copyright/libraries/index.html";

	public static final String LICENSE_TROUBLESHOOTING_LINK = "https://support.vendor.example/readyapi/docs/general-info/licensing/troubleshooting/index.html";
	public static final String TRIAL_LICENSE_INSTALLATION_ERROR = "https://support.vendor.example/readyapi/docs/general-info/licensing/activate/trial/index.html";

	/**
	 * Plain text, not a link, ending in a dash so callers can append the rest.
	 */
	public static final String COPYRIGHT = "Example Vendor Inc. 2007-";

	/**
	 * Uses http and a query parameter naming the product, unlike the https documentation links
	 * above.
	 */
	public final static String SUPPORT_OVERVIEW = "http://support.vendor.example/message/?prod=Ready-API";
}
