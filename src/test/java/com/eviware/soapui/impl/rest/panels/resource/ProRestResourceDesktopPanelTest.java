/*
 * Checks that the project property submenu on a resource's parameter value cell writes a property
 * expansion into the parameter. It edits the first row of the resource panel's parameter table on
 * the event thread and reads the model value afterwards.
 */
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class ProRestResourceDesktopPanelTest {
    @Test
    void paramValueCellInsertsAProjectPropertyExpansion(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("resource.xml"));
        try {
            RestResource resource = ((AbstractRestService) project.getInterfaceList().get(0)).getResourceList().get(0);
            ReadyApiTestApp.select(resource);
            ProRestResourceDesktopPanel panel = assertInstanceOf(ProRestResourceDesktopPanel.class,
                    ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(resource)));

            ReadyApiTestApp.onEdt(() -> {
                JTable table = panel.getParamsTable().getParamsTable();
                // Column 1 is the value column of the first parameter row, which is limit, as the
                // final assertion shows.
                table.editCellAt(0, 1);
                JTextField cell = (JTextField) table.getEditorComponent();
                // Selecting all the text makes the inserted expansion replace the old value
                // instead of being added to it.
                cell.selectAll();
                // The popup is shown before its entries are read and hidden again before the item
                // is clicked.
                cell.getComponentPopupMenu().show(cell, 0, 0);
                JMenu getData = (JMenu) cell.getComponentPopupMenu().getComponent(0);
                assertEquals(PropertyExpansionPopupListener.GET_DATA, getData.getText());
                // The second item of the Get Data submenu is expected to insert the project's
                // baseUrl expansion.
                JMenuItem baseUrl = getData.getItem(1);
                cell.getComponentPopupMenu().setVisible(false);
                baseUrl.doClick();
                // A JTable writes the editor value into its model only when editing stops, so
                // without this the parameter would keep its old value.
                table.getCellEditor().stopCellEditing();
            });

            assertEquals("${#Project#baseUrl}", resource.getParams().getProperty("limit").getValue());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
