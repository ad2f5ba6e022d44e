/*
 * Checks adding an Avro or Protobuf schema to a message-driven operation through the operation's
 * popup menu, and when that menu item is enabled. The project and service come from
 * MessageDrivenTestProject. The first test opens the schema dialog and tries text that is not
 * JSON, then valid Avro. It checks the schema stored on the operation and in the project. The
 * second test marks one operation's schema as loaded from the definition and compares the item's
 * state on both operations of the channel.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.config.SchemaTypeConfig;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenTestProject;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddSchemaToKafkaOperationActionsTest extends MessageDrivenTestProject {
    /**
     * A minimal Avro record with no fields, written as valid JSON.
     */
    private static final String AVRO = "{\"type\":\"record\",\"name\":\"Order\",\"fields\":[]}";

    @Test
    void addingASchemaFromThePopupRefusesAnAvroSchemaThatIsNoJsonAndThenOffersTheUpdate() throws Exception {
        MessageDrivenReceiveOperation operation =
                service(project).getOperationAt(0).getConsumerOperation();

        // The item is clicked with later because it opens a modal dialog.
        ReadyApiTestApp.later(ReadyApiTestApp.popupItem(operation, "Add Avro/Protobuf Schema")::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Avro/Protobuf Schema of receiveOrder");
        // The dialog is shown at its preferred size.
        assertEquals(ReadyApiTestApp.onEdt(() -> dialog.getPreferredSize()), ReadyApiTestApp.onEdt(() -> dialog.getSize()));
        fill(dialog, "record Order", "");
        // OK is clicked with later because the refusal shows a modal error dialog, which the next
        // line closes.
        ReadyApiTestApp.later(() -> ReadyApiTestApp.findButton(dialog, "OK").doClick());
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").startsWith("The Avro schema is not valid JSON"));
        // After the error the schema dialog stays open for another try.
        assertTrue(ReadyApiTestApp.onEdt(dialog::isShowing));

        fill(dialog, AVRO, "");
        // With valid input no further dialog is expected, so OK is clicked directly on the event
        // thread.
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(dialog, "OK").doClick());

        SchemaConfig schema = operation.getSchemaConfig();
        assertEquals(AVRO, schema.getContent());
        assertEquals(SchemaTypeConfig.AVRO, schema.getType());
        // The schema is also stored in the project's schema list under the same id.
        assertEquals(schema.getId(), project.getConfig().getSchemaArray(0).getId());
        // The key schema was left empty, so no key schema id is set.
        assertNull(operation.getKeySchemaId());
        ReadyApiTestApp.popupItem(operation, "Update Avro/Protobuf Schema");
    }

    @Test
    void theSchemaCannotBeChangedWhenItCameFromTheDefinition() throws Exception {
        MessageDrivenChannel channel = service(project).getOperationAt(0);
        channel.getProducerOperation().setSchemaWasLoadedFromDefinition(true);

        // The producer's schema came from the definition, so its item is disabled. The consumer in
        // the same channel keeps the item enabled.
        assertFalse(ReadyApiTestApp.popupItem(channel.getProducerOperation(), "Add Avro/Protobuf Schema").isEnabled());
        assertTrue(ReadyApiTestApp.popupItem(channel.getConsumerOperation(), "Add Avro/Protobuf Schema").isEnabled());
    }

    /**
     * The first text area takes the value schema and the second the key schema.
     */
    private static void fill(JDialog dialog, String valueSchema, String keySchema) {
        ReadyApiTestApp.onEdt(() -> {
            List<JTextArea> areas = ReadyApiTestApp.findComponents(dialog, JTextArea.class);
            areas.get(0).setText(valueSchema);
            areas.get(1).setText(keySchema);
        });
    }
}
