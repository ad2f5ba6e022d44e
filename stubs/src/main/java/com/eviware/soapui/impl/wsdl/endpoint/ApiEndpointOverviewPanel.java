// Stand-in for the host platform's endpoints (servers) tab of a service editor: a toolbar with the edit action
// above the endpoints table; the edit action asks for the new address of the selected endpoint.
package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.table.TableModel;

/**
 * The constructor gets the model from the overridable getEndpointsTableModel, then calls the
 * initActions and setupEditColumn hooks, so subclass overrides run before the subclass's own
 * fields are set. An endpoint can change in two ways: editing column 0 in place, or the Edit
 * action's prompt. Both go through changeEndpoint, which ignores blank text and services that are
 * not an AbstractInterface, strips the new address and reloads the model.
 */
public class ApiEndpointOverviewPanel extends JPanel {
    protected final Interface<? extends Operation> iface;
    protected final ProEndpointsTableModel tableModel;
    protected final EndpointsTable table;
    protected Action editAction;

    public ApiEndpointOverviewPanel(Interface<? extends Operation> iface) {
        super(new BorderLayout());
        this.iface = iface;
        tableModel = getEndpointsTableModel(iface);
        table = new EndpointsTable(tableModel);
        initActions();
        setupEditColumn();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(withLoadedIcon(editAction));
        add(toolbar, BorderLayout.NORTH);
        add(new CommonJScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Actions may name their icon by its path; the toolbar shows the loaded icon.
     */
    private static Action withLoadedIcon(Action action) {
        if (action.getValue(Action.SMALL_ICON) instanceof ImagePath iconPath) {
            action.putValue(Action.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(iconPath));
        }
        return action;
    }

    protected ProEndpointsTableModel getEndpointsTableModel(Interface<? extends Operation> iface) {
        return new ProEndpointsTableModel(iface);
    }

    protected void initActions() {
        editAction = new EditEndpointAction();
    }

    /**
     * By default the endpoint cells are edited in place.
     */
    protected void setupEditColumn() {
    }

    public void release() {
    }

    /**
     * The endpoints table; its endpoint column can be edited in place unless that is switched off.
     */
    public class EndpointsTable extends SBTable {
        private boolean editColumnEnabled = true;

        EndpointsTable(TableModel model) {
            super(TableCellSize.SMALL, model, true);
        }

        public void disableEditColumn() {
            editColumnEnabled = false;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return editColumnEnabled && column == 0;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            changeEndpoint(row, String.valueOf(value));
        }
    }

    private void changeEndpoint(int row, String newEndpoint) {
        String oldEndpoint = tableModel.getEndpointEntryAt(row).getEndpoint();
        if (iface instanceof AbstractInterface<?, ?> service && !newEndpoint.isBlank()) {
            service.changeEndpoint(oldEndpoint, newEndpoint.strip());
            tableModel.refresh();
        }
    }

    private class EditEndpointAction extends AbstractAction {
        EditEndpointAction() {
            putValue(SMALL_ICON, ImagePath.themed("/rename.svg"));
            putValue(NAME, "Edit");
            putValue(SHORT_DESCRIPTION, "Edits the selected endpoint");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            String newEndpoint = UISupport.prompt("Specify the endpoint address", "Edit Endpoint",
                    tableModel.getEndpointEntryAt(row).getEndpoint());
            if (newEndpoint != null) {
                changeEndpoint(row, newEndpoint);
            }
        }
    }
}
