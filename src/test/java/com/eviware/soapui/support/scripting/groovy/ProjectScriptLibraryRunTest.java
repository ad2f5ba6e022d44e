/*
 * Runs test cases built from generated project files. It checks that Groovy steps can call classes
 * from the project's script library, and that a failing assertion fails the run and stops it. It
 * also checks that a missing library folder does not stop plain scripts, and that a JavaScript
 * project runs its steps with chai. loadTestCase writes the project, loads it into the started
 * application and returns its only test case.
 */
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectScriptLibraryRunTest {
    /**
     * JUnit fills this field for each test, so each test writes its own project.xml.
     */
    @TempDir
    Path dir;

    /**
     * Each script becomes a step named "Script 1", "Script 2" and so on, wrapped in CDATA so
     * quotes and operators need no escaping. The step type is always "groovy", and the language
     * comes from defaultScriptLanguage.
     */
    private WsdlTestCase loadTestCase(String language, String library, String... scripts) throws Exception {
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < scripts.length; i++) {
            steps.append("<con:testStep type='groovy' name='Script ").append(i + 1).append("'><con:config><script><![CDATA[")
                    .append(scripts[i]).append("]]></script></con:config></con:testStep>");
        }
        Path file = dir.resolve("project.xml");
        Files.writeString(file, "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Scripts'"
                + " defaultScriptLanguage='" + language + "' scriptLibrary='" + library + "'><con:testSuite name='Suite'><con:testCase name='Case'>" + steps
                + "</con:testCase></con:testSuite></con:soapui-project>");
        ReadyApiTestApp.app();
        WsdlProjectPro project = new WsdlProjectPro(file.toString(), ApplicationEnvironment.getWorkspace());
        return project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    @Test
    void stepsUseTheProjectLibraryAndAFailingStepFailsTheRun() throws Exception {
        // The class lives in library/util and declares package util, matching the util.Greeter
        // calls in the steps.
        Path library = Files.createDirectories(dir.resolve("library/util"));
        Files.writeString(library.resolve("Greeter.groovy"),
                "package util\nclass Greeter { static String greet(String n) { 'Hello ' + n } }");
        // Step one expands "${#System#user.name}", and a non-empty name picks "Ann" to give "Hello
        // Ann". Step two returns that string's length, 9; step three fails its assertion; step
        // four must never run.
        WsdlTestCase testCase = loadTestCase("Groovy", dir.resolve("library").toString(),
                "context.setProperty('greeting', util.Greeter.greet('${#System#user.name}'.length() > 0 ? 'Ann' : 'Bob'))",
                "assert context.greeting == 'Hello Ann'\ncontext.greeting.length()",
                "assert context.greeting == 'nobody'",
                "context.setProperty('reached', true)");

        // This run is read at once without waitUntilFinished, whereas the run in the next test,
        // started with true, is waited for.
        WsdlTestCaseRunner runner = testCase.run(null, false);

        assertEquals(TestRunner.Status.FAILED, runner.getStatus());
        // Results stop at three: the two passing steps plus the failed third one.
        assertEquals(3, runner.getResults().size(), "the run stops at the failed step");
        // Step two's result is "Hello Ann".length(), which is 9, reported as its script result
        // message.
        assertEquals("Script-result: 9", runner.getResults().get(1).getMessages()[0]);
        WsdlTestStepResult failed = (WsdlTestStepResult) runner.getResults().get(2);
        assertEquals(TestStepResult.TestStepStatus.FAILED, failed.getStatus());
        assertTrue(failed.getError() instanceof AssertionError, String.valueOf(failed.getError()));
        // The fourth step would have set "reached", so null shows the run ended before reaching
        // it.
        assertEquals(null, runner.getRunContext().getProperty("reached"));
    }

    @Test
    void aMissingLibraryFolderStillRunsPlainScripts() throws Exception {
        WsdlTestCase testCase = loadTestCase("Groovy", dir.resolve("no-such-folder").toString(), "1 + 1");

        // This run is started with true, so the runner is waited on before its results are read.
        WsdlTestCaseRunner runner = testCase.run(null, true);

        assertEquals(TestRunner.Status.FINISHED, runner.waitUntilFinished());
        assertEquals("Script-result: 2", runner.getResults().get(0).getMessages()[0]);
    }

    @Test
    void aJavaScriptProjectRunsItsScriptStepsWithChai() throws Exception {
        // Step one wraps the Java name in String() so chai compares a JavaScript string, and it
        // ends with 'checked' as its result. Step two asserts that 2 + 2 equals 5 and must fail.
        WsdlTestCase testCase = loadTestCase("JavaScript", dir.toString(),
                "chai.expect(String(context.getTestCase().getName())).to.equal('Case'); 'checked';",
                "chai.expect(2 + 2).to.equal(5);");

        WsdlTestCaseRunner runner = testCase.run(null, false);

        assertEquals("Script-result: checked", runner.getResults().get(0).getMessages()[0]);
        assertEquals(TestRunner.Status.FAILED, runner.getStatus());
        // The chai failure message, with the actual and expected values, is carried into the
        // step's messages.
        assertTrue(runner.getResults().get(1).getMessages()[0].contains("expected 4 to equal 5"),
                runner.getResults().get(1).getMessages()[0]);
    }
}
