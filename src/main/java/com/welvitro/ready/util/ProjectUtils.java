/*
 * Static helpers over a WsdlProject: a PRO/OS flag, building analytics parameters as a flat array
 * of alternating names and values, counting REST test steps that share a REST method, and
 * comparing two project configs by id. Every analytics value is derived on the fly from the
 * project's config, size and scripts.
 */
package com.welvitro.ready.util;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectUtils {
    private static final String CONFIG_MUST_NOT_BE_NULL = "The %s project configuration must not be null.";
    public static final String PROJECT_SIZE_ANALYTICS_PARAMETER = "ProjectSize";
    public static final String TYPE_ANALYTICS_PARAMETER = "Type";
    public static final String PROJECT_TYPE_ANALYTICS_PARAMETER = "ImportedProjectType";
    public static final String IS_PROFESSIONAL_ANALYTICS_PARAMETER = "OSorPRO";
    public static final String LOAD_SCRIPT_EXISTS_PARAMETER = "LoadScriptExists";
    public static final String SAVE_SCRIPT_EXISTS_PARAMETER = "SaveScriptExists";

    public static boolean isProProject(final WsdlProject project) {
        // A project counts as PRO only when its config has the updated element set.
        return project.getConfig().isSetUpdated();
    }

    public static String[] getParamsForProjectImportEvent(WsdlProject project, String type) {
        List<String> params = new ArrayList<>();
        // Always emits four name/value pairs (eight strings), in the order size, PRO/OS,
        // load-script flag, save-script flag.
        Collections.addAll(params, new String[]{PROJECT_SIZE_ANALYTICS_PARAMETER, getProjectSize(project), IS_PROFESSIONAL_ANALYTICS_PARAMETER, getProOrOS(project),
                LOAD_SCRIPT_EXISTS_PARAMETER, Boolean.toString(loadScriptExists(project)), SAVE_SCRIPT_EXISTS_PARAMETER, Boolean.toString(saveScriptExists(project))});
        if (StringUtils.isNotBlank(type)) {
            // A non-blank type adds the same value under two names, so a call with a type gives
            // twelve strings and a call without one gives eight.
            Collections.addAll(params, TYPE_ANALYTICS_PARAMETER, type, PROJECT_TYPE_ANALYTICS_PARAMETER, type);
        }
        return params.toArray(new String[0]);
    }

    private static String getProjectSize(WsdlProject project) {
        // Integer division truncates, so 2047 bytes gives "1 KB" and anything under 1024 bytes
        // gives "0 KB".
        return Long.toString(project.getSize() / 1024) + " KB";
    }

    private static String getProOrOS(WsdlProject project) {
        return isProProject(project) ? "PRO" : "OS";
    }

    public static int countSameRequestsInProject(RestTestRequestStep targetRequest) {
        // Climbs three levels from the step, through its test case and test suite, to reach the
        // project; any other ancestor type gives a count of 0.
        ModelItem project = targetRequest.getParent().getParent().getParent();
        if (project instanceof WsdlProject) {
            // Scans every test step of every test case in every suite, so the target step matches
            // itself whenever it appears in these lists and adds one to the count.
            return (int) ((WsdlProject) project).getTestSuiteList()
                    .stream()
                    .map(WsdlTestSuite::getTestCaseList)
                    .flatMap(Collection::stream)
                    .map(WsdlTestCase::getTestStepList)
                    .flatMap(Collection::stream)
                    .filter(RestTestRequestStep.class::isInstance)
                    .map(RestTestRequestStep.class::cast)
                    .filter(testStep -> checkEqualRequests(targetRequest, testStep))
                    .count();
        }
        return 0;
    }

    private static boolean checkEqualRequests(RestTestRequestStep initialTestStep, RestTestRequestStep testStepForChecking) {
        // Compares REST method references, not contents, so only steps bound to the very same
        // method object count as equal.
        if (initialTestStep.getRestMethod() == testStepForChecking.getRestMethod()) {
            return true;
        }
        return false;
    }

    private static boolean loadScriptExists(WsdlProject project) {
        // A load script that is empty or only whitespace counts as absent; the save-script check
        // below uses the same rule.
        return StringUtils.isNotBlank(project.getAfterLoadScript());
    }

    private static boolean saveScriptExists(WsdlProject project) {
        return StringUtils.isNotBlank(project.getBeforeSaveScript());
    }

    public static boolean areSameProjects(ProjectConfig projectConfig1, ProjectConfig projectConfig2) {
        // Either null argument raises IllegalArgumentException with a message naming it as "first"
        // or "second".
        if (projectConfig1 == null) {
            throw new IllegalArgumentException(String.format(CONFIG_MUST_NOT_BE_NULL, "first"));
        }
        if (projectConfig2 == null) {
            throw new IllegalArgumentException(String.format(CONFIG_MUST_NOT_BE_NULL, "second"));
        }

        // StringUtils.equals treats two null ids as equal, so two configs that both lack an id
        // count as the same project.
        return StringUtils.equals(projectConfig1.getId(), projectConfig2.getId());
    }
}
