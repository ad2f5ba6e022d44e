/*
 * Collects help-page paths for the wider product as named string constants. They cover licensing,
 * preferences, test steps, assertions, coverage, environments, reporting, request editors, REST
 * discovery, plugins and version control. Values that start with a slash are paths under a help
 * root, and some add a '#' fragment for a section of the page. Two fields hold sentence text
 * instead of a path. The class has no state and no methods, so any field can be read at any time.
 */
package com.welvitro.ready.ui.help;

public final class ProHelpUrls {
	/**
	 * Like every field here, this is a compile-time constant inlined into the classes that read
	 * it, so a changed value reaches them only after they are recompiled.
	 */
	public final static String LICENSE_MANAGER_URL = "/_in-product/license-manager-dialog.html";
	public static final String IMPORTPROSETTINGS = "/configure/preferences/index.html#importing";
	// Requirements
	public static final String REQUIREMENTSEDITOR = "/soapui/requirements.html";
	// TestSteps
	public static final String CLONETESTSTEPS = "/soapui/managing/steps.html";
	public static final String DATAGEN_TESTSTEP = "/soapui/steps/data-gen.html";
	public static final String DATASOURCESTEP = "/soapui/steps/data-source.html";
	/**
	 * Reuses the DATASOURCESTEP page and adds the '#options' anchor, so that page opens at its
	 * options section.
	 */
	public static final String DATASOURCESTEPOPTIONS = "/soapui/steps/data-source.html#options";
	public static final String DATASINKSTEP = "/soapui/steps/data-sink.html";
	public static final String DATASOURCELOOPSTEP = "/soapui/steps/data-source-loop.html";
	public static final String ASSERTIONTESTSTEP = "/soapui/steps/assertion.html";
	public static final String CHANGE_ASSERTION_SOURCE_AND_PROPERTY = "/soapui/steps/assertion.html#change";
	public static final String SENDMAIL_EDITOR = "/soapui/steps/send-email.html";
	public static final String CREATEFILE_EDITOR = "/soapui/steps/create-file.html";
	public static final String PROPERTYWAIT_EDITOR = "/soapui/steps/property-wait.html";
	// Testing
	public static final String CLONEASSERTIONS = "/testing/assertions/about.html#cloning";

	// Assertion about pages
	public static final String EQUALSASSERTION = "/testing/assertions/reference/property/equals.html";
	public static final String BINARY_EQUALS_ASSERTION = "/testing/assertions/reference/property/equals-binary.html";
	public static final String MESSAGE_CONTENT = "/testing/assertions/reference/property/message.html";
	public static final String DATA_AND_METADATA_ASSERTION = "/testing/assertions/reference/property/smart-assertion.html";

	// Coverage
	public static final String COVERAGE_PROJECT = "/testing/coverage/index.html";
	/**
	 * The project, suite, case and monitor coverage constants and VIRT_COVERAGE all hold one page
	 * path, while COVERAGE_OPTIONS points to a separate page.
	 */
	public static final String COVERAGE_SUITE = "/testing/coverage/index.html";
	public static final String COVERAGE_CASE = "/testing/coverage/index.html";
	public static final String COVERAGE_MONITOR = "/testing/coverage/index.html";
	// Options tab
	public static final String COVERAGE_OPTIONS = "/testing/coverage/options.html";
	public static final String VIRT_COVERAGE = "/testing/coverage/index.html";

	public static final String EVENT_HANDLERS = "/testing/handling-events.html";
	public static final String ENVIRONMENTS = "/testing/environments/about.html";
	public static final String ENVIRONMENTS_SOAP = "/testing/environments/soap.html";
	public static final String ENVIRONMENTS_REST = "/testing/environments/rest.html";
	public static final String ENVIRONMENTS_GRAPH_QL = "/testing/environments/graphql.html";
	public static final String ENVIRONMENTS_MESSAGE_DRIVEN = "/testing/environments/kafka.html";
	public static final String ENVIRONMENTS_G_RPC = "/testing/environments/grpc.html";

	public static final String REPORTING = "/testing/reports/window/tabs.html";

	// SOAP InterfaceHelpUrls
	public static final String COPY_SOAP_TO_REQUEST = "/projects/update/copy.html";
	public static final String FORM_EDITOR_URL = "/projects/ui/request/request/vertical/form.html";
	public static final String OUTLINE_EDITOR_REQUEST_URL = "/projects/ui/request/request/vertical/outline.html";
	public static final String OUTLINE_EDITOR_RESPONSE_URL = "/projects/ui/request/response/vertical/outline.html";

	// REST
	public static final String REST_DISCOVERY = "/projects/discover/about.html";
	public static final String REST_DISCOVERY_INTERNAL_BROWSER = "/projects/discover/browser.html";
	public static final String REST_DISCOVERY_PROXY = "/projects/discover/proxy.html";
	public static final String REST_DISCOVERY_SELECTION = "/projects/discover/filtering.html";
	/**
	 * Holds the same path as REST_DISCOVERY_PROXY. The next constant reuses the browser page with
	 * a '#generating' anchor.
	 */
	public static final String REST_DISCOVERY_PROXY_CONFIGURATION = "/projects/discover/proxy.html";
	public static final String REST_DISCOVERY_GENERATE_SERVICES = "/projects/discover/browser.html#generating";

	// Plugins Help
	public static final String PLUGIN_MANAGER_URL = "/configure/plugins/manager.html";
	public static final String PLUGIN_BROWSER_URL = "/configure/plugins/manager.html";
	public static final String PLUGIN_DEV = "/configure/plugins/dev/index.html";

	// VCS Help URLS
	public static final String VCS_SHARE_PROJECT_DESC = "Learn about sharing projects using a VCS";
	public static final String VCS_SHARE_PROJECT = "/testing/integrations/git.html";

	/**
	 * Display text again, paired with VCS_IMPORT_PROJECT. Both VCS path constants hold the same
	 * page.
	 */
	public static final String VCS_IMPORT_PROJECT_DESC = "Learn about importing projects from a VCS";
	public static final String VCS_IMPORT_PROJECT = "/testing/integrations/git.html";

	/**
	 * The private constructor keeps the class from being instantiated, so it serves only as a
	 * holder of static constants.
	 */
	private ProHelpUrls() {
	}
}
