/*
 * Holds string constants that map named places in the user interface to help destinations. Nothing
 * is computed and no state changes, so the class only supplies values that other code reads by
 * name. Most values are root-relative paths, some with a fragment after '#' that selects a section
 * of a page, and a few are complete http or https addresses, so code that turns a constant into a
 * link cannot assume one form. Each field is a static final String set from a literal, which makes
 * it a compile-time constant that Java copies into every class reading it, so an edited value
 * takes effect only once those classes are recompiled.
 */
package com.welvitro.ready.ui.help;

/**
 * All links for ReadyAPI module.
 */
public final class Ready {
    /**
     * The private constructor, together with the final class, keeps the type from being
     * instantiated or subclassed, so it serves only as a namespace for its constants.
     */
    private Ready() {
    }

    //////////////////////////////////////////////////
    // Structure links
    //////////////////////////////////////////////////
    public static final String STRUCTURE_PROJECTS_PROPERTIES = "/projects/ui/projects/properties.html";
    /**
     * The load and save script entries share one page and differ only in the fragment after '#'. A
     * fragment must match an anchor on the target page, or a browser opens the page at its top.
     */
    public static final String STRUCTURE_PROJECTS_SCRIPTS_LOAD = "/projects/ui/projects/settings.html#load-script";
    public static final String STRUCTURE_PROJECTS_SCRIPTS_SAVE = "/projects/ui/projects/settings.html#save-script";
    /**
     * The project, suite and case report-script constants all hold this same path and fragment,
     * but each is a separate field, so one screen's target can change without moving the others.
     */
    public static final String STRUCTURE_PROJECTS_SCRIPTS_REPORT = "/soapui/scripts.html#report";
    public static final String FEATURES_REQUIREMENTS = "/soapui/requirements.html";

    public static final String READYAPI_EVENTS_START = "/testing/scripts/editor.html";
    /**
     * Suite and case setup and teardown all use one shared fragment, so these four constants open
     * the same section. Each field keeps its own value, so editing one leaves the other three as
     * they are.
     */
    public static final String STRUCTURE_SUITES_SCRIPTS_SETUP = "/soapui/scripts.html#setup-tear-down";
    public static final String STRUCTURE_SUITES_SCRIPTS_TEARDOWN = "/soapui/scripts.html#setup-tear-down";
    public static final String STRUCTURE_SUITES_SCRIPTS_REPORT = "/soapui/scripts.html#report";
    public static final String STRUCTURE_CASES_SCRIPTS_SETUP = "/soapui/scripts.html#setup-tear-down";
    public static final String STRUCTURE_CASES_SCRIPTS_TEARDOWN = "/soapui/scripts.html#setup-tear-down";
    public static final String STRUCTURE_CASES_SCRIPTS_REPORT = "/soapui/scripts.html#report";
    /**
     * Unlike the other case entries, this fragment points into the debugging pages, which
     * MORE_DEBUGGING further down also uses.
     */
    public static final String STRUCTURE_CASES_DEBUG_SCRIPT = "/soapui/debug/about.html#conditional-breakpoints";
    public static final String MORE_STRUCTURE_PROJECTS = "/projects/about.html";
    /**
     * This constant and MORE_SUITE_OVERVIEW hold the same path, as do MORE_CASE_OVERVIEW and
     * MORE_ADD_TEST_STEPS.
     */
    public static final String MORE_SOAPUI_OVERVIEW = "/soapui/managing/index.html";
    public static final String MORE_SUITE_OVERVIEW = "/soapui/managing/index.html";
    public static final String MORE_CASE_OVERVIEW = "/soapui/steps/index.html";
    public static final String MORE_CASE_WALKTHROUGH = "/soapui/ui/case.html";
    /**
     * The two property-transfer entries lead to different pages: this one to the general
     * properties index, the next to the step page.
     */
    public static final String MORE_STEP_PROPERTY_TRANSFER = "/testing/properties/index.html";
    public static final String WALKTHROUGH_PROPERTY_TRANSFER = "/soapui/steps/property-transfer.html";
    public static final String MORE_DATA_SOURCE = "/testing/data-driven/index.html";
    public static final String MORE_GET_DATA = "/testing/properties/get-data.html";
    public static final String MORE_AUTH = "/projects/requests/auth/types/index.html";
    public static final String MORE_COVERAGE = "/testing/coverage/index.html";
    public static final String MORE_LOG_TRANSACTION = "/soapui/results/transaction.html";
    public static final String MORE_COMPARE = "/soapui/results/compare.html";

    public static final String MORE_HISTORY = "/soapui/results/history.html";
    public static final String MORE_PROJECTS_OVERVIEW = "/apis/index.html";
    public static final String MORE_PROJECTS_HISTORY = "/apis/ui/history.html";
    /**
     * The REST request, SOAP request and request-views entries all hold this same path.
     */
    public static final String MORE_REQUEST_REST = "/projects/ui/request/about.html";
    public static final String MORE_REQUEST_SOAP = "/projects/ui/request/about.html";
    public static final String MORE_RESOURCE_REST = "/projects/ui/rest/resource/index.html";
    public static final String MORE_METHODS = "/projects/ui/rest/method/index.html";
    public static final String MORE_ENDPOINTS = "/projects/ui/rest/service/endpoints.html";
    public static final String MORE_WADL_CONTENT = "/projects/ui/rest/service/content.html";
    public static final String MORE_WSDL_CONTENT = "/projects/ui/soap/interface/content.html";
    public static final String MORE_WSI_COMPLIANCE = "/projects/verify/wsi.html";
    public static final String MORE_DEBUGGING = "/soapui/debug/index.html";
    public static final String MORE_ASSERTIONS = "/testing/assertions/index.html";
    public static final String MORE_REQUEST_VIEWS = "/projects/ui/request/about.html";
    public static final String MORE_ENVIRONMENTS = "/testing/environments/about.html";
    public static final String MORE_ADD_TEST_STEPS = "/soapui/steps/index.html";
    public static final String MORE_ADD_RESOURCES = "/projects/ui/rest/service/index.html";
    public static final String MORE_REFACTORING = "/projects/update/index.html";

    /**
     * Same path as MORE_ADD_RESOURCES above, kept as a separate key.
     */
    public static final String MORE_REST_API_OVERVIEW = "/projects/ui/rest/service/index.html";
    public static final String MORE_TAGS = "/soapui/ui/suite.html#tags";
    public static final String HINT_ASSERTIONS = "/testing/assertions/about.html";
    public static final String MORE_PROPERTY_EXPANSION = "/testing/properties/expansion.html";
    public static final String MORE_GRAPHQL_DEFINITION = "/apis/organize/graphql.html";
    public static final String PROXY_PREFERENCE = "/configure/preferences/proxy.html";


    // Reporting
    /////////////////////////////////////////////////
    public static final String MORE_REPORT_PRINT = "/testing/reports/existing/about.html";
    public static final String MORE_REPORT_HTML = "/testing/reports/existing/html.html";
    public static final String MORE_REPORT_DATA_EXPORT = "/testing/reports/existing/export.html";
    public static final String MORE_REPORT_ALLURE = "/testing/reports/existing/allure.html";

    public static final String MORE_REPORT_ISSUES = "/secure/results/reports/issues.html";


    /////////////////////////////////////////////////////////
    /// Dashboards
    public static final String DASHBOARD_OVERVIEW = "https://smartbear.wistia.com/medias/sxxoity7i4";

    ///////////////////////////////////////////////////
    // General links
    ///////////////////////////////////////////////////
    public static final String ACADEMY = "https://welvitro.com/academy/?utm_source=helpful_links&utm_medium=rapi&utm_campaign=in-product#ReadyAPI";
    /**
     * Unlike the other absolute addresses in this class, this one uses plain http rather than
     * https.
     */
    public static final String OVERVIEW = "http://welvitro.com/product/ready-api/overview/";
    /**
     * Everything after '?' is campaign query parameters that belong to the literal, so the whole
     * string has to be passed on unchanged.
     */
    public static final String COMMUNITY = "https://community.welvitro.com/t5/ReadyAPI-Platform-and-Tools/ct-p/ready_api_forums?utm_source=helpful_links&utm_medium=rapi&utm_campaign=in-product";
    /**
     * A single slash is the root that every other relative path here starts from, so this entry
     * opens the top level rather than a specific page.
     */
    public static final String DOCUMENTATION = "/";
    public static final String VIRTUALIZATION = "/servicev/intro/about.html";
    public static final String MIGRATION_FROM_OS = "/soapui/about/moving.html";
    public static final String INTEGRATIONS = "/integrations/index.html";
    /**
     * Unlike VIRTUALIZATION, this is an absolute address on an outside host, not a relative path.
     */
    public static final String VIRT_INTRODUCTION = "https://smartbear.wistia.com/medias/wy3pba1ef4";

    /**
     * This group uses a _HELP_LINK suffix instead of the MORE_ prefix used above. Entries here
     * that hold a path all sit under the same dashboard folder.
     */
    public static final String TEST_SUITE_STATUS_HELP_LINK = "/dashboard/test-status.html";
    public static final String SECURITY_SCAN_STATUS_HELP_LINK = "/dashboard/security-scan-status.html";
    public static final String LOAD_TEST_RESULTS_HELP_LINK = "/dashboard/load-test-results.html";
    public static final String VIRTUAL_API_HELP_LINK = "/dashboard/virtual-apis.html";
    public static final String TEST_CASE_TREND_HELP_LINK = "";
    public static final String TEST_CASE_STATUS_HELP_LINK = "/dashboard/test-case-status.html";


    /**
     * An absolute address with its own query string, kept apart from the relative
     * MIGRATION_FROM_OS path, so the two can change independently.
     */
    public static final String MIGRATION_FROM_OS_VIDEO = "https://welvitro.com/resources/videos/moving-from-soapui-open-source-to-pro/?utm_source=readyapi&utm_medium=starterpage";
}
