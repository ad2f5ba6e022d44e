/*
 * Holds the string identifiers of shared action groups (file, edit, help, macOS help, global
 * toolbar, toolbar navigation and historic runs), so code that builds or looks up these groups
 * refers to one constant rather than retyping the name.
 */
package com.welvitro.ready.ui.actions;

public class ReadyApiCommonActionGroups {

	public static final String READY_API_FILE_ACTIONS = "ReadyApiFileActionGroup";
	public static final String READY_API_EDIT_ACTIONS = "ReadyApiEditActionGroup";
	public static final String READY_API_COMMON_HELP_ACTIONS = "ReadyApiCommonHelpActionGroup";
	public static final String READY_API_HELP_ACTIONS = "ReadyApiHelpActionGroup";
	public static final String READY_API_MAC_OS_HELP_ACTIONS = "ReadyApiMacOSHelpActionGroup";
	public static final String READY_API_GLOBAL_TOOL_BAR_ACTIONS = "ReadyApiGlobalToolBarActionGroup";
	public static final String READY_API_TOOLBAR_NAVIGATION_ACTIONS = "ReadyApiToolbarNavigationActionGroup";
	public static final String READY_API_HISTORIC_RUNS_ACTIONS = "ReadyApiHisoricRunsActionGroup";
}
