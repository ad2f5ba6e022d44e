/*
 * Tests how the data source step reads rows and names its properties, and how the loop step goes
 * back while rows remain. It uses the example pets step from the desktop panel test with a mock
 * runner and context. JUnit creates a new instance for each test, so each test starts from a fresh
 * step, runner and context. Three rows are read in these tests: the Rex row, the Tom row and the
 * Polly row.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceDesktopPanelTest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WsdlDataSourceTestStepTest {
    private final WsdlDataSourceTestStep step = DataSourceDesktopPanelTest.examplePetsStep();
    private final MockTestRunner runner = new MockTestRunner(step.getTestCase());
    private final MockTestRunContext context = new MockTestRunContext(runner, step);

    @Test
    void severalRowsPerIterationAreReadAsIndexedPropertiesAndAShortLastBatchCounts() throws Exception {
        // With two records per iteration, each next() exposes row values under indexed names such
        // as name::0 and species::1. The three rows give one full batch and then a short batch
        // holding only Polly, so name::1 is absent.
        step.setRecordsPerIteration(2);
        step.prepare(runner, context);
        assertTrue(step.next(runner, context));
        assertEquals("Rex", step.getProperty("name::0").getValue());
        assertEquals("cat", step.getProperty("species::1").getValue());
        assertNull(step.getProperty("name::2"));

        assertTrue(step.next(runner, context));
        assertEquals("Polly", step.getProperty("name::0").getValue());
        assertNull(step.getProperty("name::1"));
        // After setCompleteLastOperation(false) and a fresh prepare, the first next() reads the
        // full batch and the second returns false, so the short last batch is no longer read.
        step.setCompleteLastOperation(false);
        step.prepare(runner, context);
        step.next(runner, context);
        assertFalse(step.next(runner, context));
    }

    @Test
    void startAndEndRowLimitTheRowsRead() throws Exception {
        // A start row and an end row of "2" limit the read to the one Tom row; finish then closes
        // the run.
        step.setStartRow("2");
        step.setEndRow("2");
        step.prepare(runner, context);
        assertTrue(step.next(runner, context));
        assertEquals("Tom", step.getProperty("name").getValue());
        assertFalse(step.next(runner, context));
        step.finish(runner, context);
    }

    @Test
    void propertyNamesStayUniqueAndFreeOfTheRecordSeparator() {
        // A rename to an existing name or to one containing "::" is refused and returns false;
        // only the plain new name succeeds.
        assertFalse(step.renameProperty("name", "age"));
        assertFalse(step.renameProperty("name", "pet::name"));
        assertTrue(step.renameProperty("name", "petName"));
        assertEquals(List.of("petName", "species", "age"), List.of(step.getPropertyNames()));
        // A move of -5 from the last position clamps to the front, so age comes first.
        step.moveProperty("age", -5);
        assertEquals(List.of("age", "petName", "species"), List.of(step.getPropertyNames()));
        // removeProperty returns the removed property, and the step's config then holds two
        // property entries.
        assertNotNull(step.removeProperty("species"));
        assertEquals(2, step.getDataSourceStepConfig().sizeOfPropertyArray());
    }

    @Test
    void theLoopStepGoesBackWhileTheSourceHasRows() throws Exception {
        WsdlTestCase testCase = step.getTestCase();
        // After prepare and one next, the loop step "Next pet" goes back to Wait twice, and its
        // third run reports that no rows are left. Pointing it at a missing step makes the run
        // fail.
        WsdlDataSourceLoopTestStep loop = (WsdlDataSourceLoopTestStep) testCase.getTestStepByName("Next pet");
        step.prepare(runner, context);
        step.next(runner, context);
        assertEquals("Going back to Wait", loop.run(runner, context).getMessages()[0]);
        loop.run(runner, context);
        TestStepResult last = loop.run(runner, context);
        assertEquals("The data source has no more rows", last.getMessages()[0]);
        loop.setTargetStep("Missing");
        assertEquals(TestStepResult.TestStepStatus.FAILED, loop.run(runner, context).getStatus());
    }
}
