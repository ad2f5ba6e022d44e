/*
 * Checks a send operation of a project loaded from files without the running program. Schema ids
 * are resolved against the project's schema configs, a setter fires a property change only when
 * the value really changes, and the operation reports its message references and shares its
 * channel's interface.
 */
package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class BaseMessageDrivenOperationTest {
    @Test
    void schemaIdsAreLookedUpInTheProjectAndOnlyRealChangesAreAnnounced(@TempDir Path dir) throws Exception {
        WsdlProject project = new WsdlProject(
                MessageDrivenTestProject.write(dir, MessageDrivenTestProject.ASYNC_API_3, "3.0.0").toString(), null);
        // A schema with this id is added to the project config first, so setSchemaId has something
        // to resolve.
        SchemaConfig schema = project.getConfig().addNewSchema();
        schema.setId("order-schema");
        MessageDrivenSendOperation operation = MessageDrivenTestProject.service(project).getOperationAt(0)
                .getProducerOperation();
        List<String> changes = new ArrayList<>();
        operation.addPropertyChangeListener(evt -> changes.add(evt.getPropertyName() + "=" + evt.getNewValue()));

        operation.setSchemaId("order-schema");
        // Setting the same id a second time must not fire another event.
        operation.setSchemaId("order-schema");
        // A blank key schema id still counts as a change and is announced, but it matches no
        // schema, so getKeySchemaConfig returns null.
        operation.setKeySchemaId(" ");

        // The configs are compared by DOM node, which shows that both refer to the same XML
        // element.
        assertSame(schema.getDomNode(), operation.getSchemaConfig().getDomNode());
        assertNull(operation.getKeySchemaConfig());
        assertEquals(List.of("schemaId=order-schema", "keySchemaId= "), changes);
        // The references come in the order of the publishOperation's messageRef elements.
        assertEquals(List.of("#/components/messages/OrderCreated", "#/components/messages/OrderAudit"),
                operation.getMessageRefs());
        assertSame(operation.getChannel().getInterface(), operation.getInterface());
    }
}
