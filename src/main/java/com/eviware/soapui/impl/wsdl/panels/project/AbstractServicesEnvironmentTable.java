/*
 * Base for an environment's endpoint table: a table over an endpoint data model, a toolbar with
 * add, edit and delete actions, and an empty-state card shown instead of the table when the model
 * has no rows. Subclasses supply only the service type, which is passed to both edit dialogs. The
 * table listens to the resolved environment for service and endpoint events and answers each one
 * with refresh, which reloads the model and reselects the card. Selections arrive from outside
 * through setSelectedService, and release detaches the environment listener and the edit column
 * renderer.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.environment.EditServiceValuesAction;
import com.eviware.soapui.impl.wsdl.panels.environment.CustomEditColumnRenderer;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.InternalRowCellRenderer;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentEventSupport;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceListener;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.EditColumnRenderer;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractServicesEnvironmentTable {

    /**
     * Message bundle for this class; used here for the edit column's label.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(AbstractServicesEnvironmentTable.class);

    /**
     * Card names used with cardLayout; switchEmptyState picks between them by row count.
     */
    private static final String CARD_NOT_EMPTY = "NOT_EMPTY";
    private static final String CARD_EMPTY = "EMPTY";
    private static final String EMPTY_STATE_DESCRIPTION = "No Endpoints or Properties";
    private static final String EMPTY_STATE_ADVICE_CLICK_TEXT = "Click ";
    private static final Icon EMPTY_STATE_PLUS_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/add_item.svg"));
    private static final Icon EMPTY_STATE_PLUS_HOVERED_ICON = SVGCollectionManager.getOrCreateImage("/add_item.svg", SVGIconState.HOVERED);
    private static final String EMPTY_STATE_ADVICE_TO_ADD_TEXT = " to start";

    /**
     * Resolved once in the constructor. A default environment is replaced by the
     * DefaultEnvironment singleton, so listeners and events go to that shared instance.
     */
    private final Environment environment;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    private EndpointDataTableModel tableModel;
    private SBXTable servicesTable;
    /**
     * Opens the edit dialog for the selected row. It is wired into the table model and the
     * double-click handler, and it receives selections through setSelectedService.
     */
    private EditServiceValuesAction editServiceValuesAction;
    /**
     * Separate instance built with the same arguments and run by AddAction; setSelectedService
     * passes no selection to it.
     */
    private EditServiceValuesAction addServiceValuesAction;
    private DeleteAction deleteAction;
    private EditAction editAction;
    private EditColumnRenderer editColumnRenderer;
    private ServiceListener serviceListener;

    public AbstractServicesEnvironmentTable(EndpointDataTableModel tableModel, String helpUrl, WsdlProjectPro wsdlProjectPro, String environmentName) {
        this.tableModel = tableModel;
        servicesTable = new SBXTable(TableCellSize.MEDIUM, tableModel);
        deleteAction = new DeleteAction();
        editAction = new EditAction();
        // Both dialog actions are built before tuneServicesTable, which hands
        // editServiceValuesAction to the model and the mouse handler. getServiceType is called
        // during construction, so a subclass's implementation cannot rely on that subclass's own
        // fields being set yet.
        addServiceValuesAction = new EditServiceValuesAction(servicesTable, helpUrl, wsdlProjectPro, environmentName, getServiceType());
        editServiceValuesAction = new EditServiceValuesAction(servicesTable, helpUrl, wsdlProjectPro, environmentName, getServiceType());
        editColumnRenderer = new CustomEditColumnRenderer(servicesTable, tableModel.getEditColumnIndex(), messages.get("AbstractServicesEnvironmentTable.EditColumn.Label"));
        // The custom renderer is installed only on the model's edit column; the other columns use
        // the row renderer set in tuneServicesTable.
        servicesTable.getColumnModel().getColumn(tableModel.getEditColumnIndex()).setCellRenderer(editColumnRenderer);
        tuneServicesTable();

        Environment environmentByName = wsdlProjectPro.getEnvironmentByName(environmentName);
        environment = EnvironmentUtils.isDefaultEnvironment(environmentByName) ? DefaultEnvironment.getInstance() : environmentByName;
        // The listener is registered only for environments that support events; release checks the
        // same condition before removing it.
        if (environment instanceof EnvironmentEventSupport) {
            serviceListener = new EnvironmentTableServiceListener();
            ((EnvironmentEventSupport) environment).addServiceListener(serviceListener);
        }
    }

    private void tuneServicesTable() {
        tableModel.setEditServiceAction(editServiceValuesAction);
        servicesTable.setDefaultRenderer(Object.class, new ServicesInternalRowCellRenderer());
        // double-click on a selected row opens the edit dialog
        servicesTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Single clicks fall through, and with no selected row a double-click does nothing
                // either.
                if (e.getClickCount() < 2) {
                    return;
                }

                int ix = servicesTable.getSelectedRow();
                if (ix == -1) {
                    return;
                }

                // A null event is passed because a mouse double-click produces no action event.
                editServiceValuesAction.actionPerformed(null);
            }
        });
    }

    public void addListSelectionListener(ListSelectionListener tableSelectionListener) {
        servicesTable.getSelectionModel().addListSelectionListener(tableSelectionListener);
    }

    public void removeListSelectionListener(ListSelectionListener tableSelectionListener) {
        servicesTable.getSelectionModel().removeListSelectionListener(tableSelectionListener);
    }

    public abstract ServiceConfig.Type.Enum getServiceType();

    /**
     * Builds a fresh component tree on every call and reassigns cardLayout and cardPanel. refresh
     * and switchEmptyState therefore need this to have run first, and they switch the cards of the
     * most recent call.
     */
    public Component getComponent() {
        JPanel panel = new SBPanel(new BorderLayout());

        JXToolBar toolbar = UISupport.createToolbar();
        JButton addActionButton = UISupport.createToolbarButton(new AddAction());
        UISupport.setFocusOnBorderLessButton(addActionButton);
        toolbar.addFixed(addActionButton);

        JButton editActionButton = UISupport.createToolbarButton(editAction);
        UISupport.setFocusOnBorderLessButton(editActionButton);
        toolbar.addFixed(editActionButton);

        JButton deleteActionButton = UISupport.createToolbarButton(deleteAction);
        UISupport.setFocusOnBorderLessButton(deleteActionButton);
        toolbar.addFixed(deleteActionButton);
        toolbar.setBorder(EnvironmentsEditorStyle.TOOLBAR_MARGIN_BORDER);

        panel.add(toolbar, BorderLayout.NORTH);

        CommonJScrollPane pane = new CommonJScrollPane(servicesTable);
        cardLayout = new CardLayout();
        cardPanel = new SBPanel(cardLayout);

        cardPanel.add(pane, CARD_NOT_EMPTY);
        // The empty-state advice embeds its own AddAction, so clicking the plus icon there opens
        // the same add dialog as the toolbar button.
        JPanel emptyStatePanel = new EmptyStatePanelBuilder()
                .withDescription(EMPTY_STATE_DESCRIPTION)
                .withAdvicePanel(new AdvicePanelBuilder()
                        .withLabel(EMPTY_STATE_ADVICE_CLICK_TEXT)
                        .withActionLabel(new AddAction(), EMPTY_STATE_PLUS_ICON, EMPTY_STATE_PLUS_HOVERED_ICON)
                        .withLabel(EMPTY_STATE_ADVICE_TO_ADD_TEXT)
                        .build())
                .build();
        cardPanel.add(emptyStatePanel, CARD_EMPTY);

        switchEmptyState();

        panel.add(cardPanel, BorderLayout.CENTER);
        // The whole panel, toolbar included, is wrapped in a second scroll pane; the table has its
        // own scroll pane inside the card.
        return new CommonJScrollPane(panel);
    }

    private void switchEmptyState() {
        // For example, a model with 0 rows shows the EMPTY card, and one with 3 rows shows the
        // NOT_EMPTY table card. The edit and delete actions are then enabled to match the current
        // table selection.
        cardLayout.show(cardPanel, tableModel.getRowCount() == 0 ? CARD_EMPTY : CARD_NOT_EMPTY);
        enableActions();
    }

    private void enableActions() {
        // Both actions follow only whether some row is selected, not which service is stored.
        boolean hasSelectedItem = servicesTable.getSelectedRow() != -1;
        editAction.setEnabled(hasSelectedItem);
        deleteAction.setEnabled(hasSelectedItem);
    }

    public void release() {
        if (editColumnRenderer != null) {
            editColumnRenderer.release();
        }
        if (environment instanceof EnvironmentEventSupport) {
            ((EnvironmentEventSupport) environment).removeServiceListener(serviceListener);
        }
    }

    public int getSelectedRow() {
        return servicesTable.getSelectedRow();
    }

    /**
     * With a service, the edit action gets it together with the table's current selected row
     * index, and the delete action stores it for its next run. With null, both actions are
     * disabled but keep the service they stored before.
     */
    public void setSelectedService(Service service) {
        if (service != null) {
            editServiceValuesAction.setSelectedService(service, servicesTable.getSelectedRow());
            deleteAction.setSelectedService(service);
            deleteAction.setEnabled(true);
            editAction.setEnabled(true);
        } else {
            deleteAction.setEnabled(false);
            editAction.setEnabled(false);
        }
    }

    /**
     * Called by the environment listener for every event. It reloads the model's rows and then
     * reselects the card for the new row count.
     */
    protected void refresh() {
        tableModel.fireTableDataChanged();
        switchEmptyState();
    }

    private class AddAction extends AbstractAction {
        private static final String ADD_ACTION_DESCRIPTION = "Add service values";

        public AddAction() {
            putValue(SMALL_ICON, ImagePath.themed("/add_item.svg"));
            putValue(SHORT_DESCRIPTION, ADD_ACTION_DESCRIPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            addServiceValuesAction.actionPerformed(e);
        }
    }

    private class EditAction extends AbstractAction {
        private static final String EDIT_ACTION_DESCRIPTION = "Edit service values";

        public EditAction() {
            putValue(SMALL_ICON, ImagePath.themed("/rename.svg"));
            putValue(SHORT_DESCRIPTION, EDIT_ACTION_DESCRIPTION);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The modification message is posted as soon as the edit action returns, and it
            // carries the name of this table's environment.
            AbstractServicesEnvironmentTable.this.editServiceValuesAction.actionPerformed(e);
            EventBus.getEventBus().post(new EnvironmentModifiedMessage(environment.getName()));
        }
    }

    private static class ServicesInternalRowCellRenderer extends InternalRowCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The editor's component identifies password columns, so the cast requires every cell
            // editor to be a DefaultCellEditor.
            DefaultCellEditor cellEditor = (DefaultCellEditor) table.getCellEditor(row, column);

            // mask non-empty values of password cells
            Component component;
            if (cellEditor.getComponent() instanceof JPasswordField && value instanceof String) {
                // Only String values are masked. An empty string is shown as is, and every
                // non-empty one becomes the same eight asterisks whatever its length.
                if (((String) value).length() > 0) {
                    component = super.getTableCellRendererComponent(table, "********", isSelected, hasFocus, row, column);
                } else {
                    component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }
            } else {
                component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }

            // Renderer components are reused across cells, so the tooltip is explicitly cleared
            // when not set. Password columns never get a tooltip, which keeps the real value
            // hidden on hover.
            if (component instanceof JComponent) {
                if (value != null && StringUtils.isNotBlank(value.toString()) && !(cellEditor.getComponent() instanceof JPasswordField)) {
                    ((JComponent) component).setToolTipText(value.toString());
                } else {
                    ((JComponent) component).setToolTipText(null);
                }
            }

            return component;
        }
    }

    private class DeleteAction extends AbstractAction {
        private static final String DELETE_BUTTON_TOOLTIP = "Deletes the selected endpoint from the list";
        private static final String CONFIRMATION_TITLE = "Delete Endpoint";
        private static final String CONFIRMATION_QUESTION = "Delete the selected endpoint?";

        private Service service;

        public DeleteAction() {
            putValue(SMALL_ICON, ImagePath.themed("/remove.svg"));
            putValue(SHORT_DESCRIPTION, DELETE_BUTTON_TOOLTIP);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The table selection only gates the delete, and the service actually removed is the
            // one stored by setSelectedService. With no row selected, the action beeps and
            // returns.
            int index = AbstractServicesEnvironmentTable.this.getSelectedRow();
            if (index == -1) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            if (UISupport.confirm(CONFIRMATION_QUESTION, CONFIRMATION_TITLE)) {
                // Removes from the service's own environment rather than the table's environment
                // field.
                Environment environment = service.getEnvironment();
                environment.removeService(service);

                // For the default environment, an extra endpoint data change is fired on the
                // singleton with the removed service's endpoint.
                if (EnvironmentUtils.isDefaultEnvironment(environment)) {
                    DefaultEnvironment.getInstance().fireEndpointDataChanged(service.getEndpoint());
                }
            }
        }

        public void setSelectedService(Service service) {
            this.service = service;
        }
    }

    /**
     * Every event triggers the same full refresh, whatever its arguments.
     */
    private class EnvironmentTableServiceListener implements ServiceListener {
        @Override
        public void serviceAdded() {
            refresh();
        }

        public void endpointChanged(Endpoint oldEndpoint, Endpoint newEndpoint) {
            refresh();
        }

        @Override
        public void endpointDataChanged(Endpoint endpoint) {
            refresh();
        }

        @Override
        public void serviceRemoved() {
            refresh();
        }
    }
}
