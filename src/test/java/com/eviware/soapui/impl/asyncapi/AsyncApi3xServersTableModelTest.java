/*
 * Checks how AsyncApi3xServersTableModel matches a service's stored endpoint to the servers of an
 * AsyncAPI definition. Each test writes a definition and loads it into a new project. It then
 * changes the service endpoint from localhost:9092 to the value the case needs and builds the
 * model over that service. The cases cover a host with a variable that has no default, a
 * definition of another version, and a host edited after the model was built.
 */
package com.eviware.soapui.impl.asyncapi;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenTestProject;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AsyncApi3xServersTableModelTest {
    @TempDir
    Path dir;

    /**
     * Writes the definition with version 3.0.0 and replaces the endpoint localhost:9092 with the
     * given one, so each test starts from its own stored host.
     */
    private MessageDrivenService service(String definition, String endpoint) throws Exception {
        Path file = MessageDrivenTestProject.write(dir, definition, "3.0.0");
        MessageDrivenService service = MessageDrivenTestProject.service(new WsdlProject(file.toString(), null));
        service.changeEndpoint("localhost:9092", endpoint);
        return service;
    }

    @Test
    void aStoredHostWithPathnameFindsItsServerAndAVariableWithoutDefaultStays() throws Exception {
        // Turns the server host into '{host}:{port}' and adds a port variable that has only a
        // description. With no default, the port stays as a placeholder.
        String definition = MessageDrivenTestProject.ASYNC_API_3.replace("'{host}:9092'", "'{host}:{port}'")
                .replace("        default: localhost", "        default: localhost\n      port:\n        description: any");
        AsyncApi3xServersTableModel model = new AsyncApi3xServersTableModel(service(definition, "localhost:{port}/kafka"));

        assertEquals("localhost:{port}", model.getValueAt(0, 0));
        // Column 1 holds the pathname split off the stored endpoint, and column 0 keeps the host
        // part.
        assertEquals("/kafka", model.getValueAt(0, 1));
        assertEquals("localhost:{port}", model.getHostForRow(0));
    }

    @Test
    void aDefinitionOfAnotherVersionLeavesTheStoredEndpointWithDashes() throws Exception {
        // Declaring 2.6.0 gives the definition a different version from the 3.x one this model
        // reads, so columns with server data show EMPTY.
        String definition = MessageDrivenTestProject.ASYNC_API_3.replace("asyncapi: 3.0.0", "asyncapi: 2.6.0");
        AsyncApi3xServersTableModel model = new AsyncApi3xServersTableModel(service(definition, "localhost:9092"));

        assertEquals("localhost:9092", model.getValueAt(0, 0));
        assertEquals(AsyncApi3xServersTableModel.EMPTY, model.getValueAt(0, 2));
        assertEquals(AsyncApi3xServersTableModel.EMPTY, model.getValueAt(0, 4));
    }

    @Test
    void anEditedHostKeepsTheServerDataOfItsOldHost() throws Exception {
        MessageDrivenService service = service(MessageDrivenTestProject.ASYNC_API_3, "localhost:9092");
        AsyncApi3xServersTableModel model = new AsyncApi3xServersTableModel(service);

        // The model is remapped before the endpoint changes, so it still finds the server data
        // stored under the old host.
        model.remapSpecData("localhost:9092", "broker:9093");
        service.changeEndpoint("localhost:9092", "broker:9093");

        assertEquals("broker:9093", model.getValueAt(0, 0));
        assertEquals("/kafka", model.getValueAt(0, 1));
        // Column 6 shows the server description carried over from the old host.
        assertEquals("Broker on this machine", model.getValueAt(0, 6));
    }
}
