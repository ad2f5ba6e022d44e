/*
 * Checks the elements descriptions panel on the calculator example, loaded straight from its file.
 * Without a licence the panel shows no table, only an Enter License button, so the table model is
 * built directly as an inner instance of the panel. The expected names are the model's rows in
 * order. Writing the description column must change the description of the suite and of the mock
 * service behind those rows.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ElementsDescriptionsPanelTest {
    @Test
    void theTableListsSuitesWithTheirCasesThenVirtualServicesAndEditsTheirDescriptions() throws Exception {
        ReadyApiTestApp.app();
        WsdlProjectPro project;
        try (FileInputStream in = new FileInputStream("examples/calculator-project.xml")) {
            // A null workspace builds the project straight from the stream. This code adds it to
            // no workspace, so the test removes nothing afterwards.
            project = new WsdlProjectPro(in, (Workspace) null);
        }
        ElementsDescriptionsPanel panel = ReadyApiTestApp.onEdt(() -> new ElementsDescriptionsPanel(project));
        assertTrue(ReadyApiTestApp.findComponents(panel, JTable.class).isEmpty());
        assertNotNull(ReadyApiTestApp.findButton(panel, "Enter License"));

        // ElementsTableModel is an inner class, so it is created from the panel instance.
        ElementsDescriptionsPanel.ElementsTableModel model = panel.new ElementsTableModel();
        List<Object> names = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            names.add(model.getValueAt(row, ElementsDescriptionsPanel.NAME_COL));
        }
        assertEquals(List.of("Calculator Tests", "Add", "Answer Add", "Add on the virtual service",
                "Calculator Service"), names);
        assertFalse(model.isCellEditable(0, ElementsDescriptionsPanel.NAME_COL));

        // Row 0 is the test suite and row 4 is Calculator Service, as in the names list checked
        // above.
        model.setValueAt("Tests of the calculator", 0, ElementsDescriptionsPanel.DESC_COL);
        model.setValueAt("Answers Add", 4, ElementsDescriptionsPanel.DESC_COL);

        assertEquals("Tests of the calculator", project.getTestSuiteList().get(0).getDescription());
        assertEquals("Answers Add", project.getMockServiceByName("Calculator Service").getDescription());
    }
}
