package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.support.GrpcApiImporter;
import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepDesktopPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcPanel;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GrpcUnaryCallTest extends ApiConnectionStepsProject {
    private GrpcService echo;
    private WsdlTestCase calls;

    /**
     * talk.Echo from a .proto that imports a well-known type and a file of another folder, imported as the add-API
     * dialog does, and a test case of its own.
     */
    @BeforeEach
    void importEcho() throws Exception {
        Path shared = Files.createDirectories(dir.resolve("shared/common"));
        Files.writeString(shared.resolve("tag.proto"), """
                syntax = "proto3";
                package common;
                message Tag { string label = 1; }
                """);
        Path proto = Files.writeString(Files.createDirectories(dir.resolve("talk")).resolve("echo.proto"), """
                syntax = "proto3";
                package talk;
                import "google/protobuf/timestamp.proto";
                import "common/tag.proto";
                service Echo {
                  rpc Greet (GreetRequest) returns (GreetReply);
                  rpc Listen (GreetRequest) returns (stream GreetReply);
                }
                message GreetRequest {
                  string name = 1;
                  int32 times = 2;
                  google.protobuf.Timestamp at = 3;
                  common.Tag tag = 4;
                }
                message GreetReply {
                  string message = 1;
                  int32 count = 2;
                }
                """);
        echo = new GrpcApiImporter(project).importDefinition(proto.toString(),
                params -> params.withSearchFolders(List.of(dir.resolve("shared").toString())))[0];
        calls = project.getTestSuiteList().get(0).addNewTestCase("Calls");
    }

    @Test
    void aTestCaseRunCallsTheStepsMethodAndItsAssertionChecksTheResponse() throws Exception {
        GrpcStep step = addStep(echo.getOperationAt(0), "Hello Ada");
        step.setMessageContent("{\"name\": \"Ada\", \"times\": 2, \"at\": \"2026-12-17T10:00:00Z\", \"tag\": {\"label\": \"x\"}}");
        try (GreetingGrpcServer server = new GreetingGrpcServer()) {
            step.setEndpoint(server.endpoint());
            TestStepResult result = calls.run(new StringToObjectMap(), false).getResults().get(0);

            assertEquals(TestStepStatus.OK, result.getStatus(), String.join("; ", result.getMessages()));
            assertEquals("{\n  \"message\": \"Hello Ada\",\n  \"count\": 4\n}", step.getResponse().getContentAsString());
        }
    }

    @Test
    void theEditorSendsTheMessageAndShowsTheResponse() throws Exception {
        GrpcStep step = addStep(echo.getOperationAt(0), null);
        assertEquals("""
                {
                  "name": "",
                  "times": 0,
                  "at": "1970-01-01T00:00:00Z",
                  "tag": {
                    "label": ""
                  }
                }""", step.getMessageContent());
        step.setMessageContent(step.getMessageContent().replace("\"name\": \"\"", "\"name\": \"Bo\""));
        try (GreetingGrpcServer server = new GreetingGrpcServer()) {
            step.setEndpoint(server.endpoint());
            MultiConfigurationTestStepDesktopPanel editor = openEditor(step, MultiConfigurationTestStepDesktopPanel.class);
            GrpcPanel panel = ReadyApiTestApp.findComponents(editor, GrpcPanel.class).get(0);
            RSyntaxTextArea response = ReadyApiTestApp.findComponents(panel, RSyntaxTextArea.class).get(1);
            ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "Connect").doClick());

            waitUntil(() -> ReadyApiTestApp.onEdt(() -> response.getText()).contains("Hello Bo"));
        }
    }

    @Test
    void aCallFailsTheStepForBadJsonAnErrorStatusAnUnreachableEndpointOrAFailedAssertion() throws Exception {
        GrpcStep step = addStep(echo.getOperationAt(0), "Hello Ada");
        try (GreetingGrpcServer server = new GreetingGrpcServer()) {
            step.setEndpoint(server.endpoint());
            assertFailure(step, "{\"name\": ", "End of input");
            assertFailure(step, "{\"nickname\": \"Ada\"}", "nickname");
            assertFailure(step, "{\"name\": \"fail\"}", "INVALID_ARGUMENT: no greeting for fail");
            assertFailure(step, "{\"name\": \"Bob\"}", "Hello Bob");
        }
        try (ServerSocket closed = new ServerSocket(0)) {
            step.setEndpoint("127.0.0.1:" + closed.getLocalPort());
        }
        assertFailure(step, "{\"name\": \"Ada\"}", "UNAVAILABLE");
    }

    @Test
    void aCallIsRefusedForAStreamingMethodOrAnUnreadableDefinition() throws Exception {
        GrpcStep step = addStep(echo.getOperationAt(0), null);
        step.setEndpoint("127.0.0.1:1");
        echo.getConfig().setDefinitionUrl(dir.resolve("talk/gone.proto").toString());
        assertTrue(assertThrows(Request.SubmitException.class, () -> step.submit(null, false)).getMessage()
                .startsWith("Cannot read the definition of Echo"));

        GrpcStep listen = addStep(echo.getOperationAt(1), null);
        listen.setEndpoint("127.0.0.1:1");
        assertEquals("[Listen] calls unary methods only; Listen streams",
                assertThrows(Request.SubmitException.class, () -> listen.submit(null, false)).getMessage());
    }

    /**
     * A step of the method, made as the add-step dialog makes it, with a Smart Assertion that the message is the
     * expected greeting when one is given.
     */
    private GrpcStep addStep(GrpcMethod method, String greeting) throws Exception {
        TestStepConfig config = MultiConfigurationTestStepFactory.createConfig(method, method.getName());
        if (greeting != null) {
            config.addNewAssertion().set(TestAssertionConfig.Factory.parse("""
                    <xml-fragment type="Smart Assertion" name="Greeting" xmlns:con="http://eviware.com/soapui/config">
                      <con:configuration><con:originalMessage>{"message":"%s"}</con:originalMessage>
                        <con:element path="$['message']" name="message" operator="EQUALS" enabled="true">
                          <con:expectedValue>%1$s</con:expectedValue></con:element>
                      </con:configuration></xml-fragment>""".formatted(greeting)));
        }
        return (GrpcStep) calls.addTestStep(config);
    }

    private void assertFailure(GrpcStep step, String message, String reason) {
        step.setMessageContent(message);
        TestStepResult result = calls.run(new StringToObjectMap(), false).getResults().get(0);
        assertEquals(TestStepStatus.FAILED, result.getStatus());
        String messages = String.join("; ", result.getMessages())
                + ((WsdlMessageAssertion) step.getAssertionList().get(0)).getErrors();
        assertTrue(messages.contains(reason), messages);
    }
}
