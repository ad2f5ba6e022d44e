// Stand-in for the host platform's collector of Allure results: each test case run it listens to becomes one
// Allure result file (<uuid>-result.json, with a step per test step) in its data folder.
package com.eviware.soapui.report.allure;

import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.UUID;

public class AllureReportCollector extends TestRunListenerAdapter {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final File dataDirectory;

    public AllureReportCollector() throws IOException {
        this(Files.createTempDirectory("allure-results").toFile());
    }

    public AllureReportCollector(File dataDirectory) {
        this.dataDirectory = dataDirectory;
        dataDirectory.mkdirs();
    }

    public String getAllureDataDirectory() {
        return dataDirectory.getAbsolutePath();
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        ObjectNode result = MAPPER.createObjectNode();
        String uuid = UUID.randomUUID().toString();
        String testCase = testRunner.getTestCase().getName();
        String testSuite = testRunner.getTestCase().getParent().getName();
        result.put("uuid", uuid);
        result.put("historyId", testSuite + "." + testCase);
        result.put("fullName", testSuite + "." + testCase);
        result.put("name", testCase);
        result.put("status", status(testRunner.getStatus()));
        result.put("stage", "finished");
        result.put("start", testRunner.getStartTime());
        result.put("stop", testRunner.getStartTime() + testRunner.getTimeTaken());
        if (testRunner.getReason() != null) {
            result.putObject("statusDetails").put("message", testRunner.getReason());
        }
        result.putArray("labels").addObject().put("name", "suite").put("value", testSuite);
        ArrayNode steps = result.putArray("steps");
        for (TestStepResult stepResult : testRunner.getResults()) {
            ObjectNode step = steps.addObject();
            step.put("name", stepResult.getTestStep().getName());
            step.put("status", switch (stepResult.getStatus()) {
                case OK -> "passed";
                case FAILED -> "failed";
                case CANCELED -> "skipped";
                default -> "unknown";
            });
            step.put("stage", "finished");
            step.put("start", stepResult.getTimeStamp());
            step.put("stop", stepResult.getTimeStamp() + stepResult.getTimeTaken());
            if (stepResult.getMessages() != null && stepResult.getMessages().length > 0) {
                step.putObject("statusDetails").put("message", String.join("\n", stepResult.getMessages()));
            }
        }
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(new File(dataDirectory, uuid + "-result.json"), result);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String status(TestRunner.Status status) {
        return switch (status) {
            case FINISHED -> "passed";
            case FAILED -> "failed";
            case CANCELED -> "skipped";
            default -> "unknown";
        };
    }
}
