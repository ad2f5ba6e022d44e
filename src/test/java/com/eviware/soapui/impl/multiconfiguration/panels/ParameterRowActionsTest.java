/*
 * Runs the add and remove parameter actions against a JTable over a Kafka metadata table model
 * bound to a publisher step, and checks that the step's parameter config follows each change.
 * Table edits run on the event thread, and the config is read after they finish. Removing the last
 * row leaves one blank row instead of an empty table. On a table built on a plain
 * DefaultTableModel, the remove action leaves the row in place.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters.KafkaMetadataTableModel;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ParameterRowActionsTest extends ApiConnectionStepsProject {
    @Test
    void rowsAreAddedAndRemovedInTheStepAndTheLastRemovedRowIsRefilled() {
        KafkaPublisherStep step = (KafkaPublisherStep) testCase.getTestStepAt(0);
        JTable table = new JTable(new KafkaMetadataTableModel(List.of(), step, true));
        AddParameterAction add = new AddParameterAction(table);
        RemoveParameterAction remove = new RemoveParameterAction(table);
        // With no row selected, the remove action starts out disabled.
        assertFalse(remove.isEnabled());

        ReadyApiTestApp.onEdt(() -> {
            // Two adds give rows 0 and 1. Naming row 1 "traceId" and then removing row 0 leaves
            // that one row, stored in the step with type "header".
            add.actionPerformed(null);
            add.actionPerformed(null);
            table.setValueAt("traceId", 1, 0);
            table.setRowSelectionInterval(0, 0);
            remove.actionPerformed(null);
        });
        KafkaPublishStepConfig config = step.getKafkaStepConfig();
        assertEquals(1, config.getParameters().sizeOfParameterArray());
        assertEquals("traceId", config.getParameters().getParameterArray(0).getName());
        assertEquals("header", config.getParameters().getParameterArray(0).getType());

        ReadyApiTestApp.onEdt(() -> {
            // Removing the only row refills it: the table keeps one row and the stored name
            // becomes the empty string.
            table.setRowSelectionInterval(0, 0);
            remove.actionPerformed(null);
        });
        assertEquals(1, table.getRowCount());
        assertEquals("", config.getParameters().getParameterArray(0).getName());

        // The same action on a DefaultTableModel is expected to change nothing; the row count
        // stays at 1.
        JTable plain = new JTable(new DefaultTableModel(new Object[][] {{"a", "b"}}, new Object[] {"Name", "Value"}));
        plain.setRowSelectionInterval(0, 0);
        new RemoveParameterAction(plain).actionPerformed(null);
        assertEquals(1, plain.getRowCount());
    }
}
