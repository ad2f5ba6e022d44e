/*
 * A base class for tests that need a loaded project of API connection steps. Before each test it
 * writes a protobuf descriptor set and a project XML into a fresh temporary folder, with the gRPC
 * service's definition URL pointing at the descriptor file. It then imports the project into the
 * workspace and keeps the project and its only test case in fields. After each test the project is
 * removed again. Subclasses also get polling helpers for an editor or a condition, since the UI
 * updates on the event thread after the calls that trigger it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorSet;
import com.google.protobuf.DescriptorProtos.MethodDescriptorProto;
import com.google.protobuf.DescriptorProtos.ServiceDescriptorProto;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A project opened in the running program with a REST service (a method on a resource below another), a Kafka
 * service with an Avro-typed send operation on a channel with path parameters and a receive operation, a gRPC
 * service read from a descriptor set written beside it, two environments, and a test case of API Connection and
 * webhook steps: one per view, an orphaned Kafka subscribe step and an unknown view; one auth profile.
 */
public abstract class ApiConnectionStepsProject {
    /**
     * JUnit gives each test a new folder, which holds both the descriptor set and the project
     * file.
     */
    @TempDir
    protected Path dir;
    /**
     * Set by openProject before each test and read by the subclasses.
     */
    protected WsdlProject project;
    protected WsdlTestCase testCase;

    @BeforeEach
    void openProject() throws IOException {
        ReadyApiTestApp.app();
        // The descriptor file is written first because its path is formatted into the Greeter
        // definitionUrl below.
        Path descriptors = dir.resolve("greeter.desc");
        try (OutputStream out = Files.newOutputStream(descriptors)) {
            greeterDescriptors().writeTo(out);
        }
        // Several entries exist to drive edge cases. The channel name repeats {region} and ends in
        // empty braces, and the Orphan step refers to an operation id that does not exist. The
        // Mqtt step names a view with no step type, and the Bare environment has no services.
        String xml = """
                <con:soapui-project xmlns:con="http://eviware.com/soapui/config"
                    xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" name="API connections" id="api-project">
                  <con:interface xsi:type="con:RestService" name="Shop" id="shop">
                    <con:resource name="Orders" path="/orders" id="orders">
                      <con:parameters><con:parameter><con:name>tenant</con:name><con:value>acme</con:value>
                        <con:style>HEADER</con:style></con:parameter></con:parameters>
                      <con:resource name="Order" path="{orderId}" id="order">
                        <con:parameters><con:parameter disableUrlEncoding="true"><con:name>orderId</con:name>
                          <con:value>7</con:value><con:style>TEMPLATE</con:style></con:parameter></con:parameters>
                        <con:method name="Get order" method="GET" id="get-order">
                          <con:parameters><con:parameter><con:name>verbose</con:name><con:value>true</con:value>
                            <con:style>QUERY</con:style></con:parameter></con:parameters>
                        </con:method>
                      </con:resource>
                    </con:resource>
                  </con:interface>
                  <con:interface xsi:type="con:MessageDrivenService" name="Events" id="events">
                    <con:channel name="orders/{region}/items/{region}/{}" id="items" address="orders.items">
                      <con:publishOperation name="publishItem" id="publish-item" operationType="send" schemaId="item-avro">
                        <con:environmentSpec><con:entry environmentId="env-test" authProfile="Kafka login"/></con:environmentSpec>
                      </con:publishOperation>
                      <con:subscribeOperation name="receiveItem" id="receive-item" operationType="receive" keySchemaId="key-proto"/>
                    </con:channel>
                  </con:interface>
                  <con:interface xsi:type="con:GrpcService" name="Greeter" id="greeter" definitionUrl="%s">
                    <con:grpcMethod name="SayHello" id="say-hello"><con:operation name="hello call" id="hello-call"/></con:grpcMethod>
                    <con:grpcMethod name="Chat" id="chat" clientStreaming="true" serverStreaming="true"/>
                  </con:interface>
                  <con:testSuite name="Suite"><con:testCase name="Flow">
                    <con:testStep type="multiConfigureTestStep" name="Publish">
                      <con:config xsi:type="con:MultiConfigurationStep" activeStep="kafkaPublish">
                        <con:kafkaPublishStep operationId="publish-item"/></con:config></con:testStep>
                    <con:testStep type="multiConfigureTestStep" name="Orphan">
                      <con:config xsi:type="con:MultiConfigurationStep" activeStep="kafkaSubscribe">
                        <con:kafkaSubscribeStep operationId="deleted-operation"/></con:config></con:testStep>
                    <con:testStep type="multiConfigureTestStep" name="Rest">
                      <con:config xsi:type="con:MultiConfigurationStep" activeStep="rest">
                        <con:restRequestStep service="Shop" resourcePath="{orderId}" methodName="Get order"/></con:config></con:testStep>
                    <con:testStep type="multiConfigureTestStep" name="Grpc">
                      <con:config xsi:type="con:MultiConfigurationStep" activeStep="grpc">
                        <con:grpcStep operationId="say-hello"/></con:config></con:testStep>
                    <con:testStep type="multiConfigureTestStep" name="Mqtt">
                      <con:config xsi:type="con:MultiConfigurationStep" activeStep="mqtt"/></con:testStep>
                    <con:testStep type="WebHookTestStep" name="Hook">
                      <con:config xsi:type="con:WebhookStep" path="/hooks/paid"/></con:testStep>
                  </con:testCase></con:testSuite>
                  <con:environment id="env-test" name="Test">
                    <con:service name="Shop" type="REST"><con:endpoint authProfile="Shop login">http://localhost:8080</con:endpoint></con:service>
                    <con:service name="Greeter" type="GRPC"><con:endpoint authProfile="Grpc token">localhost:50051</con:endpoint></con:service>
                  </con:environment>
                  <con:environment id="env-bare" name="Bare"/>
                  <con:schema id="item-avro" name="Item" type="avro"/>
                  <con:schema id="key-proto" name="Key" type="protobuf"/>
                  <con:authEntry name="Shop login" type="Basic" username="shop" password="secret"/>
                </con:soapui-project>
                """.formatted(descriptors);
        Path file = Files.writeString(dir.resolve("api-connections.xml"), xml);
        // The project is imported from the file path and cast to the concrete project type the
        // tests need.
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        // The single suite holds the single test case, Flow.
        testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    /**
     * The step's editor, opened by selecting the step in the navigator.
     */
    protected static <T> T openEditor(ModelItem step, Class<T> editorType) throws Exception {
        // Selecting the step opens its editor asynchronously, so the editor is polled for below.
        ReadyApiTestApp.select(step);
        // Up to 50 checks 100 ms apart, about 5 seconds, each reading the desktop panel on the
        // event thread.
        for (int i = 0; i < 50; i++) {
            Object editor = ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step));
            if (editorType.isInstance(editor)) {
                return editorType.cast(editor);
            }
            Thread.sleep(100);
        }
        // If no editor of the wanted type appears in time, the test fails with a message naming
        // the type and the step.
        throw new AssertionError("No " + editorType.getSimpleName() + " for " + step.getName());
    }

    /**
     * Polls up to 150 times at 100 ms, about 15 seconds, and stops early once the condition holds.
     * It then checks once more, so a condition that is still false fails the test.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @AfterEach
    void closeProject() {
        // Removes the project from the workspace, so it does not carry over into the next test.
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * demo.Greeter with the unary SayHello(HelloRequest{name, count, repeated tags, Nested{flag}}) and Chat.
     */
    private static FileDescriptorSet greeterDescriptors() {
        // HelloRequest has fields 1 to 4. The nested field refers to .demo.Nested by its fully
        // qualified name with a leading dot.
        FileDescriptorProto file = FileDescriptorProto.newBuilder().setName("greeter.proto").setPackage("demo")
                .addMessageType(DescriptorProto.newBuilder().setName("HelloRequest")
                        .addField(field("name", 1, FieldDescriptorProto.Type.TYPE_STRING))
                        .addField(field("count", 2, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("tags", 3, FieldDescriptorProto.Type.TYPE_STRING)
                                .setLabel(FieldDescriptorProto.Label.LABEL_REPEATED))
                        .addField(field("nested", 4, FieldDescriptorProto.Type.TYPE_MESSAGE)
                                .setTypeName(".demo.Nested")))
                .addMessageType(DescriptorProto.newBuilder().setName("Nested")
                        .addField(field("flag", 1, FieldDescriptorProto.Type.TYPE_BOOL)))
                .addService(ServiceDescriptorProto.newBuilder().setName("Greeter")
                        .addMethod(MethodDescriptorProto.newBuilder().setName("SayHello")
                                .setInputType(".demo.HelloRequest").setOutputType(".demo.Nested"))
                        .addMethod(MethodDescriptorProto.newBuilder().setName("Chat")
                                .setInputType(".demo.Nested").setOutputType(".demo.Nested")))
                .build();
        // The set wraps the one file and is what definitionUrl points at.
        return FileDescriptorSet.newBuilder().addFile(file).build();
    }

    /**
     * Every field starts as optional; tags replaces this by calling setLabel again with repeated.
     */
    private static FieldDescriptorProto.Builder field(String name, int number, FieldDescriptorProto.Type type) {
        return FieldDescriptorProto.newBuilder().setName(name).setNumber(number).setType(type)
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL);
    }
}
