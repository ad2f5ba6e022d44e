/*
 * Holds help-page paths for functional testing (debugging, the runner dialog and navigator
 * actions) as static constants, along with one absolute starter-page URL built from the running
 * product version. The class cannot be instantiated, and several keys share one path.
 */
package com.welvitro.ready.ui.help;

import com.welvitro.ready.core.utils.ReadyApiVersionInfo;

public final class SoapNG
{
   /**
    * Computed once, when the class is initialized: the text returned by toStringWithoutSuffix()
    * becomes a path segment of this absolute URL.
    */
   public static final String STARTER_PAGE_URL_SOAPUI_NG_BASE = "https://dl.eviware.com/ready-api/starter-pages/" + ReadyApiVersionInfo.currentVersion.toStringWithoutSuffix() + "/pro/soapui-pro-starter-page.html";
   
   private SoapNG()
   {
   }
   
   ////////////////////////////////////////////////////////////////////////
   // Debug section
   ////////////////////////////////////////////////////////////////////////
   
   public static final String DEBUG_TESTCASE = "/soapui/debug/index.html";
   /**
    * The "#conditional-breakpoints" fragment points to one section of the debug page.
    */
   public static final String DEBUG_BREAKPOINT = "/soapui/debug/about.html#conditional-breakpoints";
   
   /**
    * All six runner keys open the same GUI-runner page.
    */
   public static final String RUNNER_FUNCTIONAL = "/soapui/running/automating/gui.html";
   public static final String RUNNER_FUNCTIONAL_BASIC = "/soapui/running/automating/gui.html";
   public static final String RUNNER_FUNCTIONAL_OVERRIDES = "/soapui/running/automating/gui.html";
   public static final String RUNNER_FUNCTIONAL_REPORTS = "/soapui/running/automating/gui.html";
   public static final String RUNNER_FUNCTIONAL_PROPERTIES = "/soapui/running/automating/gui.html";
   public static final String RUNNER_FUNCTIONAL_CUSTOM = "/soapui/running/automating/gui.html";
   
   /**
    * Delete, move and clone share one page for each level: suites, cases and steps.
    */
   public static final String NAVIGATOR_SUITE_DELETE = "/soapui/managing/suites.html";
   public static final String NAVIGATOR_SUITE_MOVE = "/soapui/managing/suites.html";
   public static final String NAVIGATOR_SUITE_CLONE = "/soapui/managing/suites.html";
   public static final String NAVIGATOR_CASE_DELETE = "/soapui/managing/cases.html";
   public static final String NAVIGATOR_CASE_MOVE = "/soapui/managing/cases.html";
   public static final String NAVIGATOR_CASE_CLONE = "/soapui/managing/cases.html";
   public static final String NAVIGATOR_STEP_DELETE = "/soapui/managing/steps.html";
   public static final String NAVIGATOR_STEP_MOVE = "/soapui/managing/steps.html";
   public static final String NAVIGATOR_STEP_CLONE = "/soapui/managing/steps.html";
}
