/*
 * Checks that the Get Data cell works as both editor and renderer for a table's value column.
 * Editing shows the value in a text field named after the row's Name column, and stopping the edit
 * writes the field text back. A null value renders as an empty label.
 */
package com.eviware.soapui.support.propertyexpansion;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

class GetDataCellTest {

    @Test
    void aTableEditsThroughTheCellAndRendersItsValueBesideAGetDataButton() {
        onEdt(() -> {
            // One cell object serves as both editor and renderer, with null as its constructor
            // argument.
            GetDataCell cell = new GetDataCell(null);
            JTable table = new JTable(new DefaultTableModel(new Object[][]{{"petId", "${#Project#petId}"}, {null, null}},
                    new Object[]{"Name", "Value"}));
            table.getColumnModel().getColumn(1).setCellEditor(cell);
            table.getColumnModel().getColumn(1).setCellRenderer(cell);

            table.editCellAt(0, 1);
            // The editor component is a container, and its first text component is the field
            // holding the value.
            JTextComponent field = findComponents((java.awt.Container) table.getEditorComponent(), JTextComponent.class).get(0);
            // The field text is row 0's value, and the field name is row 0's Name column, "petId".
            assertEquals(List.of("${#Project#petId}", "petId"), List.of(field.getText(), field.getName()));
            field.setText("${#Project#other}");
            // stopCellEditing hands the field text back to the table model.
            table.getCellEditor().stopCellEditing();
            assertEquals("${#Project#other}", table.getValueAt(0, 1));

            java.awt.Container rendered = (java.awt.Container) table.prepareRenderer(cell, 1, 1);
            // Row 1 holds null in both columns, and the renderer's label shows "" for it.
            assertEquals("", findComponents(rendered, JLabel.class).get(0).getText());
            table.editCellAt(1, 1);
            // This checks the same field object used for row 0: editing row 1, whose Name is null,
            // leaves the name "petId" in place.
            assertEquals("petId", field.getName());
        });
    }
}
