/*
 * Runs a whole imported project with run properties, and checks what the run context hands to
 * project run listeners and how a failing suite sets the runner's status. The project file is
 * written to a temporary directory with two suites. Suite One asserts that the context's env
 * property is qa, and suite Two calls a method on null. A listener added before the start records
 * the runner it sees after the run, together with the project name and env property.
 */
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ProjectRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class WsdlProjectRunContextTest {
    @TempDir
    Path dir;

    @Test
    void aProjectRunHandsItsPropertiesOnAndFailsWithAFailedSuite() throws Exception {
        // Starts the shared test application before the workspace is used.
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("run.xml"), "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Run'>"
                + "<con:testSuite name='One'><con:testCase name='Case'><con:testStep type='groovy' name='Count'>"
                + "<con:config><script>assert context.env == 'qa'</script>"
                + "</con:config></con:testStep></con:testCase></con:testSuite>"
                + "<con:testSuite name='Two'><con:testCase name='Case'><con:testStep type='groovy' name='Broken'>"
                + "<con:config><script>null.nothing()</script></con:config></con:testStep></con:testCase></con:testSuite>"
                + "</con:soapui-project>");
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        // afterRun fills this list in order: the runner at index 0, then "projectName/env" at
        // index 1.
        List<Object> seen = new ArrayList<>();
        project.addProjectRunListener(new ProjectRunListenerAdapter() {
            @Override
            public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
                seen.add(runContext.getProjectRunner());
                seen.add(runContext.getProject().getName() + "/" + runContext.getProperty("env"));
            }
        });
        StringToObjectMap properties = new StringToObjectMap();
        properties.put("env", "qa");
        // The env=qa map goes to the runner, so suite One's assert passes and only suite Two
        // fails.
        WsdlProjectRunner runner = new WsdlProjectRunner(project, properties);

        // The assertions read the results straight after this call, so they rely on it having
        // completed the run.
        runner.start(false);

        assertEquals(TestRunner.Status.FAILED, runner.getStatus());
        // The failure reason names the failing suite. The run context's test runnable is the
        // project itself.
        assertEquals("Test suite [Two] failed", runner.getReason());
        assertSame(runner, seen.get(0));
        assertEquals("Run/qa", seen.get(1));
        assertSame(project, runner.getRunContext().getTestRunner().getTestRunnable());
        // Removes the imported project from the shared workspace so that later tests don't see it.
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }
}
