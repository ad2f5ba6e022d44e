/*
 * Supplies constants for the security-testing screens: relative help paths, often with a '#'
 * fragment, and short sentences describing each scan type. Each scan type has a base constant, a
 * _DESCRIPTION text and _ALERT and _CONFIG entries. In this file the alert and config entries hold
 * the same path as the base, so the separate keys let one screen be repointed without touching the
 * others. As in the other holder in this package, every field is a compile-time constant that is
 * copied into the classes reading it, so changed values need those classes recompiled.
 */
package com.welvitro.ready.ui.help;

/**
 * All links for ReadyAPISecure module.
 */
public final class Secure {
    /**
     * A private constructor on a final class means the type is never instantiated or extended; it
     * exists only to group its constants.
     */
    private Secure() {
    }


    // Security test
    public static final String SECURITY_TEST_EDITOR = "/soapui/secure/properties.html#execution";
    public static final String SECURITY_TEST_CREATE_NEW = "/soapui/secure/tutorial/your-first-test/index.html";
    public static final String SECURITY_TEST_CLONE = "/soapui/secure/scans/clone.html";
    /**
     * Same path and fragment as SECURITY_TEST_EDITOR. The description and properties entries that
     * follow reach other sections of the same page through different fragments.
     */
    public static final String SECURITY_TEST_EXECUTION = "/soapui/secure/properties.html#execution";
    public static final String SECURITY_TEST_DESCRIPTION = "/soapui/secure/properties.html#description";
    public static final String SECURITY_TEST_PROPERTIES = "/soapui/secure/properties.html#properties-options";
    public static final String SECURITY_TEST_SETUP_DETAILS = "/soapui/secure/about.html";
    /**
     * Creating a test from a URL, from a test case or from a request all lead to this same
     * scan-types index.
     */
    public static final String SECURITY_TEST_CREATE_FROM_URL = "/soapui/secure/scans/types/index.html";
    public static final String SECURITY_TEST_CREATE_FROM_TEST_CASE = "/soapui/secure/scans/types/index.html";
    public static final String SECURITY_TEST_CREATE_FROM_REQUEST = "/soapui/secure/scans/types/index.html";
    /**
     * Like the run log, options and parameters entries below, this opens the page without a
     * fragment, so the reader lands at its top rather than at a section.
     */
    public static final String SECURITY_TEST_LOG_TRANSACTION = "/soapui/secure/properties.html";

    public static final String SECURITY_TEST_LOG_RUN = "/soapui/secure/properties.html";
    public static final String SECURITY_SCANS_STEP_PARAMETERS = "/soapui/secure/scans/parameters.html";
    /**
     * Both clone keys hold the same path as SECURITY_TEST_CLONE. Changing one leaves the others
     * untouched.
     */
    public static final String SECURITY_SCANS_CLONE = "/soapui/secure/scans/clone.html";
    public static final String SECURITY_SCANS_CLONE_PRO = "/soapui/secure/scans/clone.html";
    /**
     * This path starts with a language folder and uses a different layout from the rest of this
     * class, but it is still relative and begins with '/' like the others.
     */
    public static final String SECURITY_TEST_WIZARD = "/en/security-tests/security-test-tutorials/your-first-security-test/1--creating-and-running-security-tests.html";
    public static final String SECURITY_TEST_OPTIONS = "/soapui/secure/properties.html";
    public static final String SECURITY_TEST_PARAMETERS = "/soapui/secure/properties.html";
    /**
     * Same path as SECURITY_TEST_SETUP_DETAILS, kept as its own key.
     */
    public static final String SECURITY_TEST_ADD_TO_STEPS = "/soapui/secure/about.html";

    // Security Scans
    public static final String SECURITY_SCANS_OVERVIEW = "/soapui/secure/scans/index.html";
    /**
     * From here each scan group runs in the same order: base path, description, alert path, then
     * config path.
     */
    public static final String SECURITY_SCAN_BOUNDARY = "/soapui/secure/scans/types/boundary.html";
    /**
     * Description constants hold display text, not paths, so they must not be passed where a path
     * is expected. Adding a scan type means adding one of these next to its three path constants.
     */
    public static final String SECURITY_SCAN_BOUNDARY_DESCRIPTION = "Tries to exploit bad handling of values that are outside of defined ranges.";
    public static final String SECURITY_SCAN_BOUNDARY_ALERT = "/soapui/secure/scans/types/boundary.html";
    public static final String SECURITY_SCAN_BOUNDARY_CONFIG = "/soapui/secure/scans/types/boundary.html";
    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING = "/soapui/secure/scans/types/xss.html";
    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING_DESCRIPTION = "Tries to find cross-site scripting vulnerabilities.";
    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING_ALERT = "/soapui/secure/scans/types/xss.html";
    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING_CONFIG = "/soapui/secure/scans/types/xss.html";
    public static final String SECURITY_SCAN_FUZZING = "/soapui/secure/scans/types/fuzzing.html";
    public static final String SECURITY_SCAN_FUZZING_DESCRIPTION = "Generates totally random input for the specified request parameters for a specified number of requests.";
    public static final String SECURITY_SCAN_FUZZING_ALERT = "/soapui/secure/scans/types/fuzzing.html";
    public static final String SECURITY_SCAN_FUZZING_CONFIG = "/soapui/secure/scans/types/fuzzing.html";
    public static final String SECURITY_SCAN_GROOVY = "/soapui/secure/scans/types/groovy.html";
    public static final String SECURITY_SCAN_GROOVY_DESCRIPTION = "Allows you to use a script for generating custom parameter fuzzing values.";
    public static final String SECURITY_SCAN_GROOVY_ALERT = "/soapui/secure/scans/types/groovy.html";
    public static final String SECURITY_SCAN_GROOVY_CONFIG = "/soapui/secure/scans/types/groovy.html";
    /**
     * HTTP method fuzzing has its own page, separate from general fuzzing above and JSON fuzzing
     * below, so each fuzzing variant carries its own set of path constants.
     */
    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING = "/soapui/secure/scans/types/fuzzing-http.html";
    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING_DESCRIPTION = "Tries other HTTP methods than those defined in definition.";
    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING_ALERT = "/soapui/secure/scans/types/fuzzing-http.html";
    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING_CONFIG = "/soapui/secure/scans/types/fuzzing-http.html";
    public static final String SECURITY_SCAN_INVALID_TYPES = "/soapui/secure/scans/types/invalid.html";
    public static final String SECURITY_SCAN_INVALID_TYPES_DESCRIPTION = "Tries to exploit handling of invalid input data.";
    public static final String SECURITY_SCAN_INVALID_TYPES_ALERT = "/soapui/secure/scans/types/invalid.html";
    public static final String SECURITY_SCAN_INVALID_TYPES_CONFIG = "/soapui/secure/scans/types/invalid.html";
    /**
     * The JSON variants of invalid types, boundary and fuzzing each get their own page and
     * description rather than reusing the general ones above.
     */
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES = "/soapui/secure/scans/types/invalid-json.html";
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES_DESCRIPTION = "Replaces data types inside a JSON request body.";
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES_ALERT = "/soapui/secure/scans/types/invalid-json.html";
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES_CONFIG = "/soapui/secure/scans/types/invalid-json.html";
    public static final String SECURITY_SCAN_BOUNDARY_JSON = "/soapui/secure/scans/types/boundary-json.html";
    public static final String SECURITY_SCAN_BOUNDARY_JSON_DESCRIPTION = "Generates boundary testing data inside a JSON request body.";
    public static final String SECURITY_SCAN_BOUNDARY_JSON_ALERT = "/soapui/secure/scans/types/boundary-json.html";
    public static final String SECURITY_SCAN_BOUNDARY_JSON_CONFIG = "/soapui/secure/scans/types/boundary-json.html";
    public static final String SECURITY_SCAN_FUZZING_JSON = "/soapui/secure/scans/types/fuzzing-json.html";
    public static final String SECURITY_SCAN_FUZZING_JSON_DESCRIPTION = "Generates random input and inserts into POSTed JSON for a specified number of requests.";
    public static final String SECURITY_SCAN_FUZZING_JSON_ALERT = "/soapui/secure/scans/types/fuzzing-json.html";
    public static final String SECURITY_SCAN_FUZZING_JSON_CONFIG = "/soapui/secure/scans/types/fuzzing-json.html";
    public static final String SECURITY_SCAN_MALFORMED_XML = "/soapui/secure/scans/types/malformed.html";
    public static final String SECURITY_SCAN_MALFORMED_XML_DESCRIPTION = "Tries to exploit bad handling of invalid XML on your server or in your service.";
    public static final String SECURITY_SCAN_MALFORMED_XML_ALERT = "/soapui/secure/scans/types/malformed.html";
    public static final String SECURITY_SCAN_MALFORMED_XML_CONFIG = "/soapui/secure/scans/types/malformed.html";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT = "/soapui/secure/scans/types/malicious.html";
    /**
     * The mutate and replace keys add two more entries for this scan, both holding the base path,
     * so this group has six constants instead of four.
     */
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_MUTATE = "/soapui/secure/scans/types/malicious.html";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_REPLACE = "/soapui/secure/scans/types/malicious.html";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_DESCRIPTION = "Tries to exploit bad handling of attached files.";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_ALERT = "/soapui/secure/scans/types/malicious.html";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_CONFIG = "/soapui/secure/scans/types/malicious.html";
    public static final String SECURITY_SCAN_SENSITIVE_FILES = "/soapui/secure/scans/types/files.html";
    public static final String SECURITY_SCAN_SENSITIVE_FILES_DESCRIPTION = "Tries to find files that may contain sensitive information.";
    public static final String SECURITY_SCAN_SENSITIVE_FILES_ALERT = "/soapui/secure/scans/types/files.html";
    public static final String SECURITY_SCAN_SENSITIVE_FILES_CONFIG = "/soapui/secure/scans/types/files.html";
    public static final String SECURITY_SCAN_SQL_INJECTION = "/soapui/secure/scans/types/sql-injection.html";
    public static final String SECURITY_SCAN_SQL_INJECTION_DESCRIPTION = "Tries to exploit bad database integration coding.";
    public static final String SECURITY_SCAN_SQL_INJECTION_ALERT = "/soapui/secure/scans/types/sql-injection.html";
    public static final String SECURITY_SCAN_SQL_INJECTION_CONFIG = "/soapui/secure/scans/types/sql-injection.html";
    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION = "/soapui/secure/scans/types/weak.html";
    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION_DESCRIPTION = "Static analysis of the request for authentication weaknesses.";
    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION_ALERT = "/soapui/secure/scans/types/weak.html";
    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION_CONFIG = "/soapui/secure/scans/types/weak.html";
    public static final String SECURITY_SCAN_XML_BOMB = "/soapui/secure/scans/types/xml-bomb.html";
    public static final String SECURITY_SCAN_XML_BOMB_DESCRIPTION = "Tries to exploit bad handling of malicious XML request.";
    /**
     * The alert and config keys here use the SECURITY_SCAN_BOMB_ prefix rather than
     * SECURITY_SCAN_XML_BOMB_, so a search for the full scan prefix finds only two of this group's
     * four constants.
     */
    public static final String SECURITY_SCAN_BOMB_ALERT = "/soapui/secure/scans/types/xml-bomb.html";
    public static final String SECURITY_SCAN_BOMB_CONFIG = "/soapui/secure/scans/types/xml-bomb.html";
    public static final String SECURITY_SCAN_XPATH_INJECTION = "/soapui/secure/scans/types/xpath-injection.html";
    public static final String SECURITY_SCAN_XPATH_INJECTION_DESCRIPTION = "Tries to exploit bad XML processing inside your target service.";
    public static final String SECURITY_SCAN_XPATH_INJECTION_ALERT = "/soapui/secure/scans/types/xpath-injection.html";
    public static final String SECURITY_SCAN_XPATH_INJECTION_CONFIG = "/soapui/secure/scans/types/xpath-injection.html";

    /**
     * All six runner constants (plain, basic, overrides, reports, properties and custom) hold this
     * same path with no fragment.
     */
    public static final String RUNNER_SECURE = "/soapui/secure/clr/gui.html";
    public static final String RUNNER_SECURE_BASIC = "/soapui/secure/clr/gui.html";
    public static final String RUNNER_SECURE_OVERRIDES = "/soapui/secure/clr/gui.html";
    public static final String RUNNER_SECURE_REPORTS = "/soapui/secure/clr/gui.html";
    public static final String RUNNER_SECURE_PROPERTIES = "/soapui/secure/clr/gui.html";
    public static final String RUNNER_SECURE_CUSTOM = "/soapui/secure/clr/gui.html";


    // Security assertions
    public static final String SECURITY_ASSERTIONS_OVERVIEW = "/testing/assertions/reference/security/index.html";
    public static final String SECURITY_ASSERTION_SENSITIVE_INFORMATION_EXPOSURE = "/testing/assertions/reference/security/tokens.html";
    public static final String SECURITY_ASSERTION_XSS = "/testing/assertions/reference/security/xss.html";
    public static final String SECURITY_ASSERTION_PASSWORD = "/testing/assertions/reference/security/password.html";
    /**
     * The valid and invalid HTTP code entries sit under the compliance folder rather than the
     * security one used by the neighbouring assertions, so changes to the security folder do not
     * affect them.
     */
    public static final String SECURITY_ASSERTION_VALID_HTTP_CODES = "/testing/assertions/reference/compliance/http-valid.html";
    public static final String SECURITY_ASSERTION_INVALID_HTTP_CODES = "/testing/assertions/reference/compliance/http-invalid.html";
    public static final String SECURITY_ASSERTION_BASIC = "/testing/assertions/reference/security/basic.html";
    public static final String SECURITY_ASSERTION_SENSITIVE_FILES = "/testing/assertions/reference/security/files.html";


    // Security scripts
    public static final String SECURE_SCRIPTS_TYPES_SETUP = "/soapui/secure/scripts.html#setup";
    public static final String SECURE_SCRIPTS_TYPES_TEARDOWN = "/soapui/secure/scripts.html#teardown";
    /**
     * Same path as SECURITY_SCAN_GROOVY, so the custom-script scan and the scripted scan type open
     * the same page.
     */
    public static final String SECURE_SCANS_CUSTOM_SCRIPT = "/soapui/secure/scans/types/groovy.html";
}
