/*
 * Holds string constants that name help pages, most as a path beginning with a slash, some ending
 * in a "#" fragment that picks a section within the page, and two as complete web addresses with
 * scheme and host. No method here reads, joins or checks these values; the class only supplies
 * them, and callers refer to the fields directly. Because every field is a public static final
 * String set from a literal, each is a compile-time constant, so Java copies its value into each
 * class that uses it at compile time. Changing a value therefore takes effect in a caller only
 * once that caller is recompiled too.
 */
package com.welvitro.ready.ui.help;

/**
 * Final and given only a private constructor, so it can be neither subclassed nor instantiated,
 * and its members are reached through the class name alone, for example HelpUrls.NEW_PROJECT.
 */
public final class HelpUrls {

    /**
     * The shortest value, a single slash, which points at the root of the help path tree rather
     * than at any one page.
     */
    public final static String USER_GUIDE = "/";

    /**
     * Each name maps one screen, wizard or action to a page path. Several different names share
     * the same path, and Java interns equal string literals, so two such fields hold the very same
     * String object, and comparing them with == is true.
     */
    public final static String NEW_PROJECT = "/soapui/creating/index.html";

    public final static String NEW_FUNCTIONAL_TEST_WIZARD = "/soapui/tutorial/your-first-test/create-project.html";

    /**
     * Paths here fall under a few top-level sections such as projects, testing, apis, configure
     * and integrations, each nested by topic down to an .html page.
     */
    public final static String NEW_FUNCTIONAL_TEST_ADD_DATASOURCE = "/testing/data-driven/tutorials/files/index.html";

    public final static String NEW_VIRT_FROM_RECORDED_TRAFIC = "/servicev/create/recording-with-wizard.html";

    /**
     * Unlike most entries, this path and a few others below start with an /en/ segment, so values
     * in this class do not all follow one path layout.
     */
    public final static String NEW_LOADUI_TEST_WIZARD = "/en/performance-tests/tutorials-and-samples/creating-your-first-load-test/1--create-a-new-load-test.html";

    /**
     * NEW_SOAP_PROJECT and NEW_REST_PROJECT hold identical text, so editing one literal moves only
     * that name while the other keeps the old page.
     */
    public final static String NEW_SOAP_PROJECT = "/projects/create/index.html";

    public final static String NEW_SOAP_PROJECT_WSDL = "/projects/create/wsdl.html";

    public final static String NEW_REST_PROJECT = "/projects/create/index.html";

    public final static String NEW_REST_PROJECT_WADL = "/projects/create/wadl.html";

    /**
     * ADD_SOAP_URI and ADD_SOAP_WSDL share one page, as ADD_REST_URI and ADD_REST_WADL do below;
     * they stay separate fields, so each can later point somewhere else without touching the
     * other's callers' source.
     */
    public final static String ADD_SOAP_URI = "/projects/ui/soap/interface/index.html";

    public final static String ADD_SOAP_WSDL = "/projects/ui/soap/interface/index.html";

    public final static String ADD_REST_URI = "/projects/ui/rest/index.html";

    public final static String ADD_REST_WADL = "/projects/ui/rest/index.html";

    public final static String INTERFACE_AND_TESTCASE_INTRO = "/projects/add.html";

    public final static String PRO_FEATURE_INTRO = "/general-info/pro-features.html";

    public final static String NEW_REST_RESOURCE = "/projects/ui/rest/resource/index.html";

    public final static String NEW_REST_METHOD = "/projects/ui/rest/method/index.html";

    public final static String NEW_REST_REQUEST = "/projects/ui/request/about.html";

    /**
     * The "#xmlrpc" fragment selects one section of the same add page that CREATE_NEW_API and
     * ADD_API_DIALOG_ENDPOINT_TAB reach with other fragments.
     */
    public final static String ADD_XMLRPC_URI = "/apis/add.html#xmlrpc";

    public final static String ADD_XMLRPC_FILE = "/projects/ui/xml-rpc.html";

    public final static String GRAPHQL_REQUEST = "/requests/graphql.html";

    //API

    public final static String CREATE_NEW_API = "/apis/add.html#create";

    /**
     * These three names, each for a different source of an API definition, all resolve to the same
     * plugins page.
     */
    public final static String ADD_API_FROM_APIHUB= "/configure/plugins/index.html";

    public final static String ADD_RAML_INTERFACE = "/configure/plugins/index.html";

    public final static String ADD_API_FROM_3SCALE = "/configure/plugins/index.html";

    /**
     * CREATE_ENVIRONMENT and ENVIRONMENTS hold the same path, while ENVIRONMENTS_MAIN points to
     * the section index beside it.
     */
    public final static String CREATE_ENVIRONMENT = "/testing/environments/create.html";

    public final static String DEBUGGING_ENVIRONMENT_HANDLING = "/testing/environments/about.html";

    public final static String ENVIRONMENTS = "/testing/environments/create.html";

    public final static String ENVIRONMENTS_MAIN = "/testing/environments/index.html";

    public final static String AUTH_MANAGER = "/en/configure-requests/authentication.html";

    public final static String ENVIRONMENTS_JDBC_CONNECTION = "/testing/environments/jdbc.html";

    public final static String PROJECT_JDBC_CONNECTION = "/testing/data-driven/manager.html";

    public final static String MORE_JDBC_CONNECTION = "/testing/data-driven/concepts.html";

    public final static String ENVIRONMENTS_JMS = "/testing/environments/jms.html";

    /**
     * PROJECT_JMS and MORE_JMS name the same page; the first adds the "#dialog" fragment to open
     * at a section, the second opens at the top.
     */
    public final static String PROJECT_JMS = "/testing/jms/config.html#dialog";

    public final static String MORE_JMS = "/testing/jms/config.html";

    public final static String PREFERENCES = "/configure/preferences/index.html";

    public final static String REST_SETTINGS_PREFERENCES = "/configure/preferences/rest-settings.html";

    /**
     * These four preference entries all use the /en/ layout; two share one page and differ only by
     * fragment, and the import-settings entry goes one level deeper to a how-to page with its own
     * fragment.
     */
    public final static String VIRTUAL_SERVICE_PREFERENCES = "/en/virtualization/transaction-log/transaction-log-page.html";

    public final static String VIRTUAL_SERVICE_CONDITIONAL_MATCH_PREFERENCES = "/en/virtualization/configuring-virtual-services/response-dispatching/conditional-match--dispatch-strategy-.html";

    public final static String VIRTUAL_SERVICE_PROPERTY_EXPANSION_PREFERENCES = "/en/virtualization/configuring-virtual-services/response-dispatching/conditional-match--dispatch-strategy-.html#property-expansion-2073583";

    public final static String VIRTUAL_SERVICE_IMPORT_SETTINGS_PREFERENCES = "/en/virtualization/configuring-virtual-services/response-dispatching/conditional-match--dispatch-strategy-/how-to-use-conditional-match.html#import-from-an-api-definition";

    public final static String JDBC_PREFERENCES = "/en/customization-in-readyapi/preferences/jdbc-preferences.html";

    /**
     * Licensing entries split into installing, deactivating and activating; the activation path
     * sits under a separate top-level segment that starts with an underscore.
     */
    public final static String INSTALL_NEW_LICENSE = "/general-info/licensing/index.html";

    public final static String UNINSTALLING_LICENSE = "/general-info/licensing/deactivate/index.html";

    public final static String LICENSE_NEW_ACTIVATION = "/_in-product/activate.html";

    public final static String LEARN_ABOUT_REFACTORING = "Learn about Refactoring";

    public final static String READMORE_REFACTORING = "/projects/update/index.html";

    /**
     * Same path as HEADERS_HTTP further down, so the request headers page serves both this editor
     * and plain HTTP headers.
     */
    public final static String VIRT_SOAP_REQUEST_EDITOR = "/projects/ui/request/request/horizontal/headers.html";

    public final static String SOAP_RESPONSE_REQUEST_EDITOR = "/servicev/reference/soap-response-properties.html";

    /**
     * Endpoint editors, one per interface kind; the Kafka, gRPC and GraphQL entries reuse organize
     * pages and select an endpoints section by fragment, while XMLRPC_ENDPOINTS_EDITOR shares its
     * page with ADD_XMLRPC_FILE and XMLRPC_REQUEST_EDITOR.
     */
    public final static String REST_ENDPOINTS_EDITOR = "/projects/ui/rest/service/endpoints.html";

    public final static String SOAP_ENDPOINTS_EDITOR = "/projects/ui/soap/interface/endpoints.html";

    public final static String XMLRPC_ENDPOINTS_EDITOR = "/projects/ui/xml-rpc.html";

    public final static String KAFKA_ENDPOINTS_EDITOR = "/apis/organize/kafka.html#endpoints";

    public final static String GRPC_ENDPOINTS_EDITOR = "/apis/organize/grpc.html#endpoints";

    public final static String DATA_SOURCE_VIRT_EDITOR = "/servicev/configure/datasources.html";

    public final static String GRAPHQL_ENDPOINTS_EDITOR = "/apis/organize/graphql.html#endpoints";

    public final static String PROJECT_OVERVIEW = "/projects/about.html";

    public final static String WS_ATTACHMENTS = "/projects/requests/attachment/index.html";

    public final static String HEADERS_HTTP = "/projects/ui/request/request/horizontal/headers.html";

    /**
     * WS-Security entries: one overview page, then one page each for outgoing, incoming, keystore
     * and truststore properties under a shared properties folder.
     */
    public final static String WSS = "/projects/requests/ws/wss/index.html";

    public final static String WSS_OUTGOING = "/projects/requests/ws/wss/properties/outgoing.html";

    public final static String WSS_INCOMING = "/projects/requests/ws/wss/properties/incoming.html";

    public final static String WSS_KEYSTORE = "/projects/requests/ws/wss/properties/keystore.html";

    public final static String WSS_TRUSTSTORE = "/projects/requests/ws/wss/properties/truststore.html";

    public final static String HOW_TO_RECORD_TRAFFIC_SOAPUI = "/projects/discover/browser.html";

    public final static String HOW_TO_RECORD_TRAFFIC_VIRT = "/servicev/create/discover-virts.html";

    public final static String SOAPMONITOR_MONITOR = "/projects/discover/about.html";

    public final static String SOAPMONITOR_MONITOR_OPTIONS = "/testing/integrations/monitoring.html";

    public final static String IMPORT_PROJECT = "/projects/import.html";

    public final static String COMPOSITE_PROJECT = "/testing/teamwork.html";

    /**
     * Fragments pick sections inside assertion and step pages, for example "#group-sample" inside
     * the assertion step page that DEBUGGING_ASSERTION_TEST_STEP opens at the top.
     */
    public final static String CLONEASSERTION = "/testing/assertions/about.html#cloning";

    public final static String DEBUGGING_ASSERTION_TEST_STEP = "/soapui/steps/assertion.html";

    public final static String GROUP_ASSERTION_TEST_STEP = "/soapui/steps/assertion.html#group-sample";

    /**
     * Suite generation pages per interface kind; SOAP, REST and GraphQL select a
     * "#generate-testsuite" section, while XML-RPC has its own page under projects/organize.
     */
    public final static String GENERATE_TESTSUITE = "/projects/organize/index.html";

    public final static String GENERATE_SOAP_SUITE = "/apis/organize/soap.html#generate-testsuite";

    public final static String GENERATE_REST_SUITE = "/apis/organize/rest.html#generate-testsuite";

    public final static String GENERATE_XMLRPC_SUITE = "/projects/organize/xmlrpc.html";

    public final static String GENERATE_GRAPHQL_SUITE = "/apis/organize/graphql.html#generate-testsuite";

    public final static String GROOVYDEBUGGER = "/soapui/steps/groovy.html#debug";

    public final static String ZEPHYR_PROJECT_LEVEL_SETTINGS = "/en/integrations/zephyr-squad-integration.html";

    /**
     * Assertion reference pages are grouped by kind under testing/assertions/reference, in folders
     * such as property, compliance, jms and jdbc, with one page per assertion type.
     */
    public final static String RESPONSE_ASSERTIONS = "/testing/assertions/index.html";

    public final static String GROOVYASSERTION = "/testing/assertions/reference/script.html";

    public final static String SIMPLE_CONTAINS = "/testing/assertions/reference/property/contains.html";

    public final static String HTTP_HEADER_EQUALS = "/testing/assertions/reference/compliance/header-equals.html";

    public final static String HTTP_HEADER_EXISTS = "/testing/assertions/reference/compliance/header-exists.html";

    public final static String SIMPLE_NOT_CONTAINS = "/testing/assertions/reference/property/not-contains.html";

    public final static String ADD_ASSERTION_PANEL = "/testing/assertions/about.html#managing";

    public final static String ASSERTION_XPATH_EDITOR = "/testing/assertions/reference/property/xpath-match.html";

    public final static String ASSERTION_XQUERY_EDITOR = "/testing/assertions/reference/property/xquery-match.html";

    public final static String ASSERTION_JSON_EDITOR = "/testing/assertions/reference/property/json-match.html";

    public final static String ASSERTION_JMS_TIMEOUT_EDITOR = "/testing/assertions/reference/jms/timeout.html";

    public final static String ASSERTION_JDBC_TIMEOUT_EDITOR = "/testing/assertions/reference/jdbc/timeout.html";

    public final static String ASSERTION_JMS_STATUS_EDITOR = "/testing/assertions/reference/jms/status.html";

    public final static String ASSERTION_JSON_PATH_COUNT_MATCH = "/testing/assertions/reference/property/json-count.html";

    public final static String ASSERTION_JSON_PATH_EXISTENCE_MATCH = "/testing/assertions/reference/property/json-exist.html";

    public final static String ASSERTION_JSON_PATH_REGEX_MATCH = "/testing/assertions/reference/property/json-regex.html";

    public final static String ASSERTION_WS_RESPONSE = "/testing/assertions/reference/compliance/ws-response.html";

    public final static String ASSERTION_WS_REQUEST = "/testing/assertions/reference/compliance/ws-request.html";

    /**
     * Test step pages sit under soapui/steps with one page per step type; PROPERTY_TRANSFER and
     * PROPERTY_TRANSFER_EDITOR hold the same text.
     */
    public final static String MANUALTESTSTEP = "/soapui/steps/manual.html";

    public final static String FILE_WAIT_STEP = "/soapui/steps/file-wait.html";

    public final static String GROOVYSTEPEDITOR = "/soapui/steps/groovy.html";

    public final static String GOTOSTEPEDITOR = "/soapui/steps/goto.html";

    public final static String PROPERTY_TRANSFER = "/soapui/steps/property-transfer.html";

    public final static String PROPERTY_TRANSFER_EDITOR = "/soapui/steps/property-transfer.html";

    public final static String RUN_TC_EDITOR = "/soapui/steps/testcomplete.html";

    public final static String RUN_TESTCASE = "/soapui/steps/run-test-case.html";

    /**
     * SET_VIRTRESPONSE_OPERATION adds "#set-operation" to the page that the two entries after it
     * open at the top.
     */
    public final static String SET_VIRTRESPONSE_OPERATION = "/soapui/steps/soap-virt-response.html#set-operation";

    public final static String ADD_SOAP_VIRTRESPONSE_TO_CASE = "/soapui/steps/soap-virt-response.html";

    public final static String CREATE_SOAP_VIRTRESPONSE_STEP = "/soapui/steps/soap-virt-response.html";

    public final static String SOAP_VIRTRESPONSE_SCRIPT_INSPECTOR = "/servicev/configure/scripting.html";

    public final static String CREATE_REST_VIRTRESPONSE_STEP = "/soapui/steps/rest-virt-response.html";

    public final static String JDBC_EDITOR = "/soapui/steps/jdbc-request.html";

    public final static String DATA_SOURCE_STEP = "/testing/data-driven/types/index.html";

    /**
     * REQUEST_EDITOR and RESPONSE_TABS name one page and differ only by fragment, so a change to
     * the page path must be made in both literals.
     */
    public final static String REQUEST_EDITOR = "/en/configure-requests/request-editor-interface.html#request-editor";

    public final static String RESPONSE_TABS = "/en/configure-requests/request-editor-interface.html#response-tabs";

    public final static String IMPORT_TESTCASE_RESOLVE_DIALOG = "/projects/update/index.html";

    public final static String PREPARED_PROPERTIES = "/testing/data-driven/types/prepared-properties.html";

    public final static String PROPERTIES_STEP_EDITOR = "/soapui/steps/properties.html";

    /**
     * Cloning entries for suites, cases and steps each use a managing page; only CLONE_CASE adds a
     * fragment.
     */
    public final static String CLONE_SUITE = "/soapui/managing/suites.html";

    public final static String CLONE_CASE = "/soapui/managing/cases.html#cloneone";

    public final static String CLONE_STEP = "/soapui/managing/steps.html";

    /**
     * CASE_EDITOR and CASE_OPTIONS open the same case page at different sections.
     */
    public final static String CASE_EDITOR = "/soapui/ui/case.html#teststeps";

    public final static String CASE_OPTIONS = "/soapui/ui/case.html#options";

    public final static String SOAP_REQUEST_STEP_EDITOR = "/soapui/steps/soap-request.html";

    public final static String REST_REQUEST_STEP_EDITOR = "/soapui/steps/rest-request.html";

    public final static String HTTP_REQUEST_STEP_EDITOR = "/soapui/steps/http-request.html";

    public final static String XMLRPC_REQUEST_STEP_EDITOR = "/soapui/steps/xml-rpc-request.html";

    public final static String GRAPHQL_REQUEST_STEP_EDITOR = "/soapui/steps/graphql.html";

    public final static String GRAPHQL_QUERY_STEP_EDITOR = "/soapui/steps/graphql-query.html";

    public final static String GRAPHQL_MUTATION_STEP_EDITOR = "/soapui/steps/graphql-mutation.html";

    public final static String XMLRPC_REQUEST_EDITOR = "/projects/ui/xml-rpc.html";

    /**
     * All three REST interface editors, for resource, method and request, share one page.
     */
    public final static String REST_INTERFACE_RESOURCE_EDITOR= "/projects/ui/rest/index.html";

    public final static String REST_INTERFACE_METHOD_EDITOR= "/projects/ui/rest/index.html";

    public final static String REST_INTERFACE_REQUEST_EDITOR= "/projects/ui/rest/index.html";

    /**
     * SUITE_EDITOR and SUITE hold identical paths.
     */
    public final static String SUITE_EDITOR = "/soapui/ui/suite.html";

    public final static String TESTSUITELIST = "/projects/organize/rest.html";

    public final static String PROJECT = "/soapui/ui/project.html";

    public final static String SUITE = "/soapui/ui/suite.html";

    /**
     * The two inherit variants share the general authorization page with AUTHORIZATION itself;
     * ADD_AUTH_PROFILE opens that page at "#add".
     */
    public final static String AUTHORIZATION = "/projects/requests/auth/index.html";

    public final static String AUTHORIZATION_INHERIT_FROM_PARENT = "/projects/requests/auth/index.html";

    public final static String AUTHORIZATION_INHERIT_FROM_SERVICE  = "/projects/requests/auth/index.html";

    /**
     * One page per authorization type under auth/types; both SPNEGO/Kerberos entries share one
     * page.
     */
    public final static String AUTHORIZATION_BASIC = "/projects/requests/auth/types/basic.html";

    public final static String AUTHORIZATION_DIGEST = "/projects/requests/auth/types/digest.html";

    public final static String AUTHORIZATION_NTLM = "/projects/requests/auth/types/ntlm.html";

    public final static String AUTHORIZATION_SPNEGO_KERBEROS  = "/projects/requests/auth/types/spnego.html";

    public final static String AUTHORIZATION_SPNEGO_KERBEROS_CONFIG  = "/projects/requests/auth/types/spnego.html";

    public final static String ADD_AUTH_PROFILE = "/projects/requests/auth/index.html#add";

    /**
     * OAuth 1 entries: AUTHORIZATION_OAUTH1, OAUTH1_OVERVIEW and OAUTH1_ADVANCED_OPTIONS all use
     * the about page, while token retrieval and fetching a token from a server have pages of their
     * own.
     */
    public final static String AUTHORIZATION_OAUTH1 = "/projects/requests/auth/types/oauth1/about.html";

    public final static String AUTHORIZATION_OAUTH2 = "/projects/requests/auth/types/oauth2/index.html";

    public final static String AUTHORIZATION_AZURE_OAUTH2 = "/projects/requests/auth/types/oauth2/index.html";

    public final static String OAUTH1_OVERVIEW = "/projects/requests/auth/types/oauth1/about.html";

    public final static String OAUTH1_ADVANCED_OPTIONS = "/projects/requests/auth/types/oauth1/about.html";

    public final static String OAUTH1_ACCESS_TOKEN_RETRIEVAL = "/projects/requests/auth/types/oauth1/access-token.html";

    public final static String OAUTH1_ACCESS_TOKEN_FROM_SERVER = "/projects/requests/auth/types/oauth1/tutorial.html";

    /**
     * OAuth 2 entries: the overview shares its path with AUTHORIZATION_OAUTH2 and
     * AUTHORIZATION_AZURE_OAUTH2, and each grant type then has its own page under grants or
     * openid.
     */
    public final static String OAUTH2_OVERVIEW = "/projects/requests/auth/types/oauth2/index.html";

    public final static String OAUTH2_TOKEN_AUTHORIZATION_CODE_GRANT = "/projects/requests/auth/types/oauth2/grants/auth-code.html";

    public final static String OAUTH2_TOKEN_IMPLICIT_GRANT = "/projects/requests/auth/types/oauth2/grants/implicit.html";

    public final static String OAUTH2_TOKEN_RESOURCE_OWNER_PASSWORD_CREDENTIALS = "/projects/requests/auth/types/oauth2/grants/owner.html";

    public final static String OAUTH2_TOKEN_CLIENT_CREDENTIALS_GRANT = "/projects/requests/auth/types/oauth2/grants/client.html";

    public final static String OAUTH2_OPENID_AUTHORIZATION_CODE_GRANT = "/projects/requests/auth/types/oauth2/openid/auth-code.html";

    public final static String OAUTH2_OPENID_IMPLICIT_GRANT = "/projects/requests/auth/types/oauth2/openid/implicit.html";

    public final static String OAUTH2_ACCESS_TOKEN_RETRIEVAL = "/projects/requests/auth/types/oauth2/tutorial.html";

    public final static String OAUTH2_ADVANCED_OPTIONS = "/projects/requests/auth/types/oauth2/advanced-options.html";

    /**
     * Token automation pages live in an automate subfolder beneath the OAuth 2 pages.
     */
    public final static String OAUTH_AUTOMATED_TOKEN_PROFILE_EDITOR = "/projects/requests/auth/types/oauth2/automate/profile-editor.html";

    public final static String OAUTH_AUTOMATING_ACCESS_TOKEN_RETRIEVAL = "/projects/requests/auth/types/oauth2/automate/about.html";

    public final static String OAUTH2_JWT_ACCESS_TOKEN = "";

    public final static String OAUTH2_JWT_EDITOR = "/projects/requests/auth/types/oauth2/generate-jwt.html";

    public final static String CREATE_WADL_DOC = "/projects/document.html";

    public final static String ASSERTIONS_READMORE = "/testing/assertions/about.html";

    public final static String NEW_HTTP_REQUEST = "/soapui/steps/http-request.html";

    public final static String SOAPMONITOR_GENERAL_OPTIONS = "/testing/monitor.html";

    public final static String WADL_PARAMS = "/projects/requests/parameters/types/index.html";

	/**
	 * Unlike the paths above, this value and FORUMS below are complete addresses with a scheme and
	 * a host, so a value taken from this class cannot be assumed to begin with a slash.
	 */
	public final static String ALERTSITE_OVERVIEW = "https://support.vendor.example/readyapi/docs/soapui/running/on-demand.html";

	public final static String FORUMS = "http://community.vendor.example";

	/**
	 * Opens the import page at its "#resolving-issues" section, the same page that IMPORT_PROJECT
	 * opens at the top.
	 */
	public final static String RESOLVE_PROJECT_DIALOG = "/projects/import.html#resolving-issues";

    /**
     * Git entries point to separate pages for cloning, adding and pushing changes, and project
     * structure, all under integrations/git.
     */
    public final static String GIT_CLONE = "/integrations/git/clone.html";

    public final static String GIT_PUSH = "/integrations/git/adding.html";

    public final static String GIT_COMPOSITE = "/integrations/git/project-structure.html";

    /**
     * The endpoint-tab entries for the add-API dialog and the new-project dialog use different
     * pages, one a fragment of the add page and one a page of its own.
     */
    public final static String ADD_API_DIALOG_ENDPOINT_TAB = "/apis/add.html#endpoint";

    public final static String NEW_PROJECT_DIALOG_ENDPOINT_TAB = "/projects/create/url.html";

    /**
     * Private so that no instance can be created; with the class final, every member stays
     * reachable only through the class name.
     */
    private HelpUrls() {
	}
}
