/*
 * Builds the content header panels on the event thread and checks their type combo boxes and the
 * property events they send. initialize gives ContentHeaderPanel its type lists.
 * updateMessageTypes and updateKeyTypes then pick a selection from a stored type id and a schema
 * type, and the listener receives the changes as property events. ContentHeaderAssertablePanel
 * adds an assertion filter bar. Its visibility and label are set through setProperty, and its
 * Clear button reports a clear request.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.content.header;

import com.eviware.soapui.config.SchemaTypeConfig;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageHeaderBarTest {
    /**
     * The same four display names serve as the message, key and schema type lists.
     */
    private static final Vector<String> TYPES = new Vector<>(List.of("JSON", "JSON via Avro", "JSON via Protobuf", "Custom"));

    @Test
    void aSchemaReplacesLocallyStoredTypesAndEachSelectionIsReported() {
        List<PropertyChangeEvent> events = new ArrayList<>();
        ContentHeaderPanel header = ReadyApiTestApp.onEdt(() -> {
            ContentHeaderPanel panel = new ContentHeaderPanel(true);
            panel.initialize(TYPES, new Vector<>(List.of("JSON", "Raw")), TYPES);
            panel.setPropertyChangeListener(events::add);
            return panel;
        });
        // Under a Protobuf schema, the stored "jsonViaAvro" gives way to "JSON via Protobuf".
        // Under Avro, the stored "json" is kept as "JSON".
        ReadyApiTestApp.onEdt(() -> header.updateMessageTypes(TYPES, "jsonViaAvro", SchemaTypeConfig.PROTOBUF));
        assertEquals("JSON via Protobuf", header.getMessageType());
        ReadyApiTestApp.onEdt(() -> header.updateMessageTypes(TYPES, "json", SchemaTypeConfig.AVRO));
        assertEquals("JSON", header.getMessageType());
        // For the key, a stored "custom" under an Avro schema yields "JSON via Avro".
        ReadyApiTestApp.onEdt(() -> header.updateKeyTypes(TYPES, "custom", SchemaTypeConfig.AVRO));
        assertEquals(Optional.of("JSON via Avro"), header.getKeyType());
        // An unknown id with a null schema leaves the message type at "JSON".
        ReadyApiTestApp.onEdt(() -> header.updateMessageTypes(TYPES, "unknown", null));
        assertEquals("JSON", header.getMessageType());

        // Across the four updates the listener receives exactly two events: the message type event
        // first, carrying "JSON via Protobuf", and then the key type event.
        assertEquals(List.of(ContentHeaderPanel.MESSAGE_TYPE_SELECTED_PROPERTY_NAME,
                        ContentHeaderPanel.KEY_TYPE_SELECTED_PROPERTY_NAME),
                events.stream().map(PropertyChangeEvent::getPropertyName).toList());
        assertEquals("JSON via Protobuf", events.get(0).getNewValue());
        // Setting the enable property to false disables the combo box whose accessible name is
        // "message type".
        ReadyApiTestApp.onEdt(() -> header.setProperty(ContentHeaderPanel.MESSAGE_TYPE_ENABLE_PROPERTY_NAME, false));
        assertFalse(ReadyApiTestApp.findComponents(header, JComboBox.class).stream()
                .filter(box -> "message type".equals(box.getAccessibleContext().getAccessibleName()))
                .findFirst().orElseThrow().isEnabled());
    }

    @Test
    void theAssertionFilterBarShowsItsLabelAndAsksToClear() {
        List<String> events = new ArrayList<>();
        ContentHeaderAssertablePanel header = ReadyApiTestApp.onEdt(() -> {
            ContentHeaderAssertablePanel panel = new ContentHeaderAssertablePanel(false);
            panel.initialize(TYPES, new Vector<>(List.of("JSON")));
            panel.setPropertyChangeListener(event -> events.add(event.getPropertyName()));
            // Both bar properties are set after the listener is attached, yet the event list below
            // holds only the Clear event, so these calls send none.
            panel.setProperty(ContentHeaderAssertablePanel.ASSERTION_PANEL_VISIBLE_PROPERTY_NAME, true);
            panel.setProperty(ContentHeaderAssertablePanel.ASSERTION_LABEL_TEXT_PROPERTY_NAME, "Filtered by: Contains");
            return panel;
        });
        JButton clear = (JButton) ReadyApiTestApp.findButton(header, "Clear");
        // The Clear button's parent is the filter bar, so its visibility shows that the bar is
        // visible.
        assertTrue(clear.getParent().isVisible());
        assertTrue(ReadyApiTestApp.findComponents(header, JLabel.class).stream()
                .anyMatch(label -> "Filtered by: Contains".equals(label.getText())));
        // Clicking Clear sends exactly one event: the clear-filter property.
        ReadyApiTestApp.onEdt(() -> clear.doClick());
        assertEquals(List.of(ContentHeaderAssertablePanel.CLEAR_ASSERTION_FILTER_PROPERTY_NAME), events);
    }
}
