/*
 * Checks that XmlRpcServiceBuilder.createService reads the method list of an XML-RPC server and
 * adds a service with one operation per listed method. Each test imports the petstore example into
 * a temporary file and starts a new local server. After each test the server is closed and the
 * project is removed from the workspace, so the tests do not see each other's state. The first
 * test expects help text, result and parameter types and a sample request for each method. The
 * second expects failures for a server that lists no methods and for a closed server.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.impl.rpc.standin.XmlRpcStandIn;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class XmlRpcServiceBuilderTest {
    private WsdlProject project;
    private XmlRpcStandIn server;

    @BeforeEach
    void openProject(@TempDir Path dir) throws Exception {
        project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("xmlrpc.xml"));
        server = new XmlRpcStandIn();
    }

    @AfterEach
    void closeProject() {
        server.close();
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void serviceHoldsTheMethodsTheServerListsWithSampleRequests() throws Exception {
        // Two methods are registered, so the new service is expected to hold exactly two
        // operations.
        server.addMethod("sample.add", "Adds two numbers", "integer", "int", "int");
        server.addMethod("sample.echo", "Echoes a text", "string", "string");

        XmlRpcServiceBuilder.createService(project, server.getUrl(), true);

        // The new service is taken as the last interface, after the ones the petstore example
        // already holds.
        XmlRpcService service = (XmlRpcService) project.getInterfaceList().get(project.getInterfaceList().size() - 1);
        assertEquals("RPC2", service.getName());
        assertArrayEquals(new String[]{server.getUrl()}, service.getEndpoints());
        XmlRpcMethod add = service.getOperationByName("sample.add");
        assertEquals("Adds two numbers", add.getConfig().getHelp());
        assertEquals("int", add.getConfig().getResultParameter());
        assertEquals(List.of("int", "int"), add.getConfig().getParameterList());
        // Each parameter in the sample request is expected to hold a ? inside its type element.
        assertTrue(add.getRequestList().get(0).getRequestContent().contains("<param><value><int>?</int></value></param>"));
        assertEquals(2, service.getOperationCount());
    }

    @Test
    void serverWithoutMethodsOrOfflineIsReported() throws Exception {
        // No methods are registered, so createService is expected to throw with exactly this
        // message.
        Exception empty = assertThrows(Exception.class, () -> XmlRpcServiceBuilder.createService(project, server.getUrl(), false));
        assertEquals("Empty method list!", empty.getMessage());
        // The URL is kept before closing, so the second call targets a server that no longer
        // answers and is also expected to throw.
        String url = server.getUrl();
        server.close();
        assertThrows(Exception.class, () -> XmlRpcServiceBuilder.createService(project, url, false));
    }
}
