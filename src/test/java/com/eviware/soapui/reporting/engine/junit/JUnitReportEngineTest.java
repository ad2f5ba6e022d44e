/*
 * Tests JUnitReportEngine.createReport. Two test cases with one delay step each are run while a
 * single JUnitReportCollector listens to both, and the collected results are then rendered twice.
 * The first rendering uses the multi-page format with passed steps included; the second uses the
 * single-page print format without them. The test checks the returned index URL, the test count
 * and package name in report.xml, the path of the per-suite page, the frame index and the
 * stylesheet.
 */
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.junit.TestsuitesDocument;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.xmlbeans.XmlOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JUnitReportEngineTest {

    @Test
    void runsOfTheTestCasesBecomeTheReportXmlAndItsHtmlPages(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = new WsdlProjectPro((Workspace) null, "Shop Project");
        WsdlTestSuite suite = project.addNewTestSuite("Orders");
        JUnitReportCollector collector = new JUnitReportCollector();
        for (String name : new String[]{"Checkout", "Refund"}) {
            WsdlTestCase testCase = suite.addNewTestCase(name);
            testCase.addTestStep("delay", "Wait");
            // Both cases share one collector, so a single report covers Checkout and Refund and
            // report.xml counts 2 tests.
            testCase.addTestRunListener(collector);
            testCase.run(new StringToObjectMap(), false);
        }

        // The last argument is true here and false for the print run below; with false, the page
        // has no "Wait (" step entry.
        String index = JUnitReportEngine.createReport(dir.toString(), collector, project,
                JUnitReportEngine.MULTIPLE_PAGES_REPORT_FORMAT, true);

        // The result is the index page as a file URL string, not a plain path.
        assertEquals(dir.resolve("index.html").toUri().toURL().toString(), index);
        // The default namespace is substituted at load time, so the TestsuitesDocument binding can
        // read report.xml.
        TestsuitesDocument report = TestsuitesDocument.Factory.parse(dir.resolve("report.xml").toFile(),
                new XmlOptions().setLoadSubstituteNamespaces(Map.of("", "http://eviware.com/soapui/junit")));
        assertEquals(2, report.getTestsuites().getTestsuiteArray(0).getTests());
        // The space in "Shop Project" becomes "+", and the same form names the folder holding the
        // suite page "1_Orders.html".
        assertEquals("Shop+Project", report.getTestsuites().getTestsuiteArray(0).getPackage());
        String details = Files.readString(dir.resolve("Shop+Project/1_Orders.html"));
        assertTrue(details.contains("Checkout") && details.contains("Refund") && details.contains("Wait ("));
        assertTrue(Files.readString(dir.resolve("allclasses-frame.html")).contains("Shop+Project/1_Orders.html"));
        assertTrue(Files.exists(dir.resolve("stylesheet.css")));

        // The print folder is created first, and the second rendering writes its index.html into
        // it.
        Files.createDirectories(dir.resolve("print"));
        JUnitReportEngine.createReport(dir.resolve("print").toString(), collector, project,
                JUnitReportEngine.SINGLE_PAGE_PRINT_REPORT_FORMAT, false);
        String page = Files.readString(dir.resolve("print/index.html"));
        assertTrue(page.contains("Refund"));
        assertFalse(page.contains("Wait ("), "passed steps are left out unless asked for");
    }
}
