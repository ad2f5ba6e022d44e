/*
 * Fixtures for the message-driven tests, and a base class for the UI ones. write puts an AsyncAPI
 * definition and a project XML that points at it into a directory. service takes the project's
 * first interface. The JUnit hooks import a fresh project into the running program's workspace
 * before each test and remove it afterwards. The project XML itself holds the service's endpoint,
 * its two channels and their operations, and the definition holds the server details.
 */
package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project with a Kafka service "Orders" made from an AsyncAPI 3 definition written beside it: one server with a
 * host variable, channel "orders/created" with a send and a receive operation, and channel "orders/shipped".
 * Tests of the running program extend it to have the project open in the workspace during each test.
 */
public abstract class MessageDrivenTestProject {
    /**
     * The server host is '{host}:9092', with a host variable that has a default, so code showing
     * the host has to fill in the variable.
     */
    public static final String ASYNC_API_3 = """
            asyncapi: 3.0.0
            info:
              title: Orders
              version: 1.4.0
            servers:
              local:
                host: '{host}:9092'
                pathname: /kafka
                protocol: kafka
                protocolVersion: '3.9'
                description: Broker on this machine
                variables:
                  host:
                    default: localhost
            channels:
              orderCreated:
                address: orders.created
            """;

    /**
     * JUnit gives each test its own temporary directory, so the fixed file names written there
     * never clash between tests.
     */
    @TempDir
    protected Path dir;
    protected WsdlProject project;

    @BeforeEach
    void openProject() throws IOException {
        // Runs before every test of a subclass, which reads the imported project from this field.
        project = open(dir);
    }

    @AfterEach
    void closeProject() {
        // The program keeps running between tests, so each test's project is taken out of its
        // workspace again.
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Both files get fixed names, so a second call in the same directory overwrites the first. The
     * returned path is the project file, with orders-asyncapi.yaml beside it.
     */
    public static Path write(Path dir, String definition, String asyncApiVersion) throws IOException {
        Path definitionFile = Files.writeString(dir.resolve("orders-asyncapi.yaml"), definition);
        // The definition file path and the given AsyncAPI version fill the two %s placeholders,
        // for definitionUrl and asyncApiVersion, in that order.
        String project = """
                <con:soapui-project xmlns:con="http://eviware.com/soapui/config"
                    xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" name="Kafka project" id="kafka-project">
                  <con:interface xsi:type="con:MessageDrivenService" name="Orders" id="orders-service"
                      definitionUrl="%s" definitionVersion="1.4.0" asyncApiVersion="%s">
                    <con:description>Order events</con:description>
                    <con:endpoints><con:endpoint>localhost:9092</con:endpoint></con:endpoints>
                    <con:channel name="orders/created" id="created-channel" address="orders.created">
                      <con:messageRef>#/components/messages/OrderCreated</con:messageRef>
                      <con:publishOperation name="publishOrder" id="publish-order" operationType="send">
                        <con:messageRef>#/components/messages/OrderCreated</con:messageRef>
                        <con:messageRef>#/components/messages/OrderAudit</con:messageRef>
                      </con:publishOperation>
                      <con:subscribeOperation name="receiveOrder" id="receive-order" operationType="receive"/>
                    </con:channel>
                    <con:channel name="orders/shipped" id="shipped-channel" address="orders.shipped"/>
                  </con:interface>
                  <con:property name="registryUrl" value="http://localhost:8081"/>
                  <con:authEntry name="Registry login" type="Basic" username="reader" password="s3cret"/>
                </con:soapui-project>
                """.formatted(definitionFile, asyncApiVersion);
        return Files.writeString(dir.resolve("kafka-project.xml"), project);
    }

    /**
     * Opens the project in the workspace of the running program, which starts first when it has not yet.
     */
    private static WsdlProject open(Path dir) throws IOException {
        // The returned app is not needed; the call only has to come before getWorkspace.
        ReadyApiTestApp.app();
        return (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(write(dir, ASYNC_API_3, "3.0.0").toString());
    }

    public static MessageDrivenService service(WsdlProject project) {
        // The cast relies on the service being the first interface, which holds for the project
        // that write produces; any other layout throws ClassCastException.
        return (MessageDrivenService) project.getInterfaceList().get(0);
    }

}
