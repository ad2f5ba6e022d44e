/*
 * Checks a data source backed by an editable grid. Cells typed into the grid's table model are
 * read row by row through the data source step, and a row whose first column is set to false is
 * skipped. The grid must also survive a save and rebuild, and a property expansion in a cell must
 * follow a column move and a rename. Both tests start from the shared pets example step, build the
 * grid's component first, and edit the model on the event thread.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceDesktopPanelTest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;

import java.util.List;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GridDataSourceTest {

    @Test
    void rowsTypedIntoTheGridAreReadInOrderWithoutTheUncheckedOnesAndAreSavedWithTheStep() throws Exception {
        WsdlDataSourceTestStep step = DataSourceDesktopPanelTest.examplePetsStep();
        // The grid type must be registered with the registry, because setDataSource below builds
        // the data source by this type name.
        assertTrue(List.of(DataSourceRegistry.get().getTypes()).contains(GridDataSource.TYPE));
        // Reading starts at row 0, so the first row typed below, Bella, is the first one returned
        // by next.
        step.setStartRow("0");
        GridDataSource grid = (GridDataSource) step.setDataSource(GridDataSource.TYPE);
        GridDataSource.GridTableModel model = grid.getGridModel();
        onEdt(() -> {
            // The component is built before any cell is set, inside the same event-thread block as
            // the edits.
            grid.getComponent();
            // Column 0 holds the include flag, and columns 1 and 2 hold the name and species
            // properties in that order.
            model.setValueAt("Bella", 0, 1);
            model.setValueAt("dog", 0, 2);
            model.setValueAt("Kit", 1, 1);
            // Clearing the flag of row 1 drops Kit, so next returns Bella, then Nemo, then false.
            model.setValueAt(false, 1, 0);
            model.setValueAt("Nemo", 2, 1);
        });

        MockTestRunner runner = new MockTestRunner(step.getTestCase());
        MockTestRunContext context = new MockTestRunContext(runner, step);
        step.prepare(runner, context);
        assertTrue(step.next(runner, context));
        assertEquals(List.of("Bella", "dog"), List.of(step.getProperty("name").getValue(), step.getProperty("species").getValue()));
        assertTrue(step.next(runner, context));
        assertEquals("Nemo", step.getProperty("name").getValue());
        assertFalse(step.next(runner, context));

        // beforeSave writes the grid into the step's config; the registry then rebuilds a fresh
        // grid from that config alone.
        step.beforeSave();
        GridDataSource reloaded = (GridDataSource) DataSourceRegistry.get()
                .build(step.getDataSourceStepConfig().getDataSource(), step);
        // The rebuilt grid has four rows, one more than the three filled, and it keeps the cleared
        // flag and the cell values.
        assertEquals(4, reloaded.getGridModel().getRowCount());
        assertEquals(false, reloaded.getGridModel().getValueAt(1, 0));
        assertEquals("Nemo", reloaded.getGridModel().getValueAt(2, 1));
    }

    @Test
    void anExpansionIsRewrittenInItsOwnCellAfterAnotherColumnMovesPastIt() throws Exception {
        WsdlDataSourceTestStep step = DataSourceDesktopPanelTest.examplePetsStep();
        GridDataSource grid = (GridDataSource) step.setDataSource(GridDataSource.TYPE);
        GridDataSource.GridTableModel model = grid.getGridModel();
        onEdt(() -> {
            grid.getComponent();
            model.setValueAt("Bella", 0, 1);
            // The species cell of row 0 refers to the age property by an expansion.
            model.setValueAt("${Pets#age}", 0, 2);
            // Moving name to index 1 shifts the columns, so Bella ends up in column 2 and the
            // expansion in column 1; the rename must then rewrite the expansion where it now sits.
            step.moveProperty("name", 1);
            step.renameProperty("age", "years");
        });
        assertEquals(List.of("${Pets#years}", "Bella"), List.of(model.getValueAt(0, 1), model.getValueAt(0, 2)));
    }
}
