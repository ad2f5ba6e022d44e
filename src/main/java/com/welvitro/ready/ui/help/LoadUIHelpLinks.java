/*
 * Holds the help-page paths for the load-testing screens as named string constants, one for each
 * dialog, editor, panel or topic, so that UI code can name a page instead of repeating its path.
 * Each value starts with a slash and is a path under some help root rather than a full address. A
 * few values end in a '#' fragment that opens a section of the page. The class stores only these
 * constants, keeps no other state, needs no call order and cannot be instantiated.
 */
package com.welvitro.ready.ui.help;

/**
 * Every field is a static final String set from a literal, so each is a compile-time constant that
 * the compiler copies into any class that reads it. After a path changes here, those classes must
 * be recompiled, or they keep the old text.
 */
public final class LoadUIHelpLinks {

	public static final String LOADUI_STRATEGIES_SCRIPT = "/loadui/configure/profiles/custom.html";
	public static final String LOADTEST_OPTIONS = "/loadui/configure/index.html";
	public static final String LOADTEST_STATISTICS_GRAPH = "/loadui/results/export/index.html";
	public static final String LOADTEST_ASSERTION_MAX_ERRORS = "/loadui/configure/assertions/index.html";
	/**
	 * The five LOADTEST_ASSERTION_* constants hold the same path, but each is a separate literal.
	 * Moving one assertion kind to another page means editing only that field.
	 */
	public static final String LOADTEST_ASSERTION_STEP_AVERAGE = "/loadui/configure/assertions/index.html";
	public static final String LOADTEST_ASSERTION_STEP_MAXIMUM = "/loadui/configure/assertions/index.html";
	public static final String LOADTEST_ASSERTION_STEP_STATUS = "/loadui/configure/assertions/index.html";
	public static final String LOADTEST_ASSERTION_STEP_TPS = "/loadui/configure/assertions/index.html";
	public static final String NEW_LOAD_TEST_TEMPLATE = "/loadui/configure/new/templates/index.html";
	public static final String NEW_LOAD_TEST_MANUAL = "/loadui/configure/new/test/manual/index.html";
	public static final String NEW_LOAD_TEST_RUNNING_TEST = "/loadui/tutorial/your-first-test/running-load-test.html";
	public static final String NEW_LOAD_TEST_TEST_TARGETS = "/loadui/configure/targets/about.html";
	public static final String NEW_LOAD_TEST_LOAD = "/loadui/configure/load-type.html";
	public static final String NEW_LOAD_TEST_MONITORS = "/loadui/monitor/intro/basic-concepts.html";
	public static final String NEW_LOAD_TEST_ASSERTIONS = "/loadui/configure/assertions/about.html";
	/**
	 * This constant and NEW_LOAD_TEST_LOAD both hold the load-type page. Identical literals are
	 * interned, so the two fields share one String object, yet each field is still edited on its
	 * own.
	 */
	public static final String LOADUI_NG_LOAD_TYPE_MORE_START = "/loadui/configure/load-type.html";
	public static final String LOADUI_NG_ASSERTIONS_ADD_DIALOG = "/loadui/configure/assertions/about.html";
	public static final String LOADUI_NG_LOAD_PAGE = "/loadui/tutorial/your-first-test/load-test-editor-interface.html";
	public static final String LOADUI_NG_LOAD_TEST = "/loadui/configure/editor/load-test.html";
	public static final String LOADUI_NG_LOAD_SCENARIO = "/loadui/configure/editor/scenario.html";
	public static final String LOADUI_NG_TARGET_TEST = "/loadui/configure/editor/target-test.html";
	public static final String LOADUI_NG_TARGET_STEP = "/loadui/configure/editor/target-test-step.html";
	/**
	 * This path is also held by NEW_LOAD_TEST_TEST_TARGETS, by the add and change target dialogs
	 * below and by CHANGE_TARGET.
	 */
	public static final String LOADUI_NG_ABOUT_TARGET = "/loadui/configure/targets/about.html";
	public static final String LOADUI_NG_ADD_TARGET_DIALOG = "/loadui/configure/targets/about.html";
	public static final String LOADUI_NG_CHANGE_TARGET_DIALOG = "/loadui/configure/targets/about.html";
	public static final String LOADUI_NG_ADD_LOOP_DIALOG = "/loadui/configure/targets/loops.html";
	public static final String LOADTEST_NEW_CREATE = "/loadui/tutorial/index.html";
	public static final String LOADUI_NG_INCORRECT_LOOP_DIRECTION = "/loadui/configure/targets/loops.html";
	/**
	 * Unlike its neighbours, this path does not start with the load-test section prefix, so it
	 * leads outside that part of the help tree.
	 */
	public static final String LOADUI_NG_MORE_LOAD_TEST = "/en/performance-tests/introducing-performance-testing.html";
	/**
	 * The text after '#' names an anchor, so the page opens at that section.
	 * LOADUI_NG_MORE_STEP_METRICS reuses the same page with a different anchor.
	 */
	public static final String LOADUI_NG_MORE_GLOBAL_METRICS = "/loadui/results/load-page.html#global-metrics-for-test-case";

	public static final String LOADUI_NG_MORE_STEP_METRICS = "/loadui/results/load-page.html#individual-test-step-metrics";
	public static final String LOADUI_NG_ASSERTIONS = "/loadui/configure/assertions/about.html";
	public static final String CHANGE_TARGET = "/loadui/configure/targets/about.html";

	public static final String LOAD_DISTRIBUTION = "/loadui/distributed/intro/about.html";
	public static final String LOADUI_NG_DISTRIBUTED_AGENT_CREATING = "/loadui/distributed/intro/create.html";
	public static final String LOADUI_NG_AGENT = "/loadui/distributed/interface/agent.html";
	public static final String LOADUI_NG_CLOUD_AGENT_LAUNCH = "/loadui/distributed/intro/cloud.html";
	public static final String LOADUI_NG_CLOUD_AGENT_INSPECTOR = "/loadui/distributed/interface/cloud.html";
	/**
	 * Setup and teardown resolve to one shared script page.
	 */
	public static final String LOADUI_NG_SETUP = "/loadui/configure/script.html";
	public static final String LOADUI_NG_TEARDOWN = "/loadui/configure/script.html";
	public static final String LOADUI_NG_SCHEDULER = "/loadui/configure/scenarios/scheduler.html";
	public static final String LOAD_TRANSACTIONS = "/loadui/results/log/configure.html";
	public static final String LOAD_TRANSACTIONS_SCRIPT_DIALOG = "/loadui/results/log/script.html";

	public static final String LOAD_MONITORS = "/loadui/monitor/intro/basic-concepts.html";
	public static final String LOADUI_NG_MONITORING_ADD_SERVER_DIALOG = "/loadui/monitor/howto/creating-server.html";
	public static final String LOADUI_NG_MONITORING_ADD_MONITOR_DIALOG = "/loadui/monitor/reference/index.html";
	public static final String LOADUI_NG_CONFIGURE_SERVER_MONITORING_CHART_DIALOG = "/loadui/monitor/reference/index.html";
	public static final String LOADUI_NG_MONITORING_SERVER_EDITOR = "/loadui/monitor/interface/server.html";
	public static final String LOADUI_NG_MONITORING_MONITOR_EDITOR = "/loadui/monitor/interface/server.html";
	public static final String LOADUI_NG_MONITORING_CLONE_SERVER_DIALOG = "/loadui/monitor/howto/cloningserver.html";

	public static final String APPDYNAMICS_MONITOR = "/loadui/monitor/reference/appdynamics-ver2.html";
	public static final String LOAD_STATISTICS = "/loadui/results/statistics/about.html";

	public static final String LOADUI_NG_COMPARE_RUNS_DIALOG = "/loadui/results/comparing-results.html";
	public static final String LOADUI_NG_EDIT_STATISTICS_DIALOG = "/loadui/results/metrics/statistics.html";
	public static final String LOADUI_NG_ADD_STATISTICS_DIALOG = "/loadui/results/metrics/statistics.html";
	/**
	 * This constant and the edit and add statistics dialogs above it all resolve to the same
	 * metrics page.
	 */
	public static final String LOADUI_OLD_STATISTICS = "/loadui/results/metrics/statistics.html";

	public static final String RUNNER_LOAD = "/loadui/loadtestrunner/about.html";

	/**
	 * The private constructor blocks instances, and the class is final, so it can only be used
	 * through its static fields.
	 */
	private LoadUIHelpLinks() {
	}

}
