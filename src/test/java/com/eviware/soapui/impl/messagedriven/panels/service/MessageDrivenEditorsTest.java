/*
 * UI tests that open the editors of the message-driven service, of its first channel and of that
 * channel's send operation in the running program, then read what the Swing components show. Each
 * test calls show to select a model item and get the desktop panel it opened. The private helpers
 * then find tabs, labels and tables in that panel, and they do every component read and write on
 * the event thread through onEdt. Tables are told apart by the type of their model, and rows are
 * compared whole, as arrays of cell values. The base class opens a fresh project before each test.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.asyncapi.AsyncApi3xServersTableModel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenTestProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageDrivenEditorsTest extends MessageDrivenTestProject {
    @Test
    void theServiceEditorShowsHeaderServersOfTheDefinitionChannelsAndSpecification() throws Exception {
        MessageDrivenService service = service(project);
        DesktopPanel panel = show(service);

        assertInstanceOf(MessageDrivenServiceDesktopPanel.class, panel);
        assertEquals(List.of("Servers", "Channels", "Specification"), tabTitles(panel));
        List<String> labels = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel.getComponent(),
                JLabel.class).stream().map(JLabel::getText).toList());
        assertTrue(labels.containsAll(List.of("Orders", "Async 3.0.0", "Version 1.4.0")), labels.toString());
        // The first cell is the host with the server variable's default put in place of {host}.
        // The two dashes fill the columns that the definition gives no value for, and the
        // description comes last.
        assertArrayEquals(new Object[]{"localhost:9092", "/kafka", "kafka", "3.9", "\u2014", "\u2014",
                "Broker on this machine"}, row(table(panel, AsyncApi3xServersTableModel.class), 0));
        // Row 1 is the project's second channel, which has only a name and an address, so its last
        // three cells are dashes.
        assertArrayEquals(new Object[]{"orders/shipped", "orders.shipped", "\u2014", "\u2014", "\u2014"},
                row(table(panel, ChannelOverviewTableModel.class), 1));
        // The properties overview follows the navigator selection, so after show it describes the
        // service; its row 1 holds the AsyncAPI version.
        assertArrayEquals(new Object[]{"AsyncAPI Version", "3.0.0"}, row(overviewTable(), 1));
    }

    @Test
    void aServerHostIsEditedInTheEndpointDialogWhichRefusesABlankAddress() throws Exception {
        MessageDrivenService service = service(project);
        DesktopPanel panel = show(service);
        JTable servers = table(panel, AsyncApi3xServersTableModel.class);
        // Row 0 is selected before the click so the button edits that server; the button is picked
        // out by its tool tip.
        AbstractButton edit = ReadyApiTestApp.onEdt(() -> {
            servers.setRowSelectionInterval(0, 0);
            return ReadyApiTestApp.findComponents(panel.getComponent(), AbstractButton.class).stream()
                    .filter(button -> "Edits the selected endpoint".equals(button.getToolTipText()))
                    .findFirst().orElseThrow();
        });

        // The click is queued rather than run and awaited, because it opens a dialog that the test
        // must find and answer while it is open.
        ReadyApiTestApp.later(edit::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Edit Endpoint");
        // The first text field of the dialog holds the address being edited.
        JTextField address = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(dialog, JTextField.class).get(0));
        assertEquals("localhost:9092", ReadyApiTestApp.onEdt(() -> {
            return address.getText();
        }));
        // A lone space counts as blank, so OK must raise an error instead of saving.
        ReadyApiTestApp.onEdt(() -> {
            address.setText(" ");
        });
        ReadyApiTestApp.later(() -> ReadyApiTestApp.findButton(dialog, "OK").doClick());
        // closeMessageDialog closes the error and returns its text; the edit dialog stays open,
        // and the next lines reuse its field and OK button.
        assertEquals("The endpoint is invalid.", ReadyApiTestApp.closeMessageDialog("Error"));
        ReadyApiTestApp.onEdt(() -> {
            address.setText("broker.local:9093");
        });
        ReadyApiTestApp.later(() -> ReadyApiTestApp.findButton(dialog, "OK").doClick());
        // This empty task on the event thread waits until the OK click queued before it has run,
        // so the asserts below see the saved endpoint.
        ReadyApiTestApp.onEdt(() -> {
        });

        // The new address replaces the service's only endpoint, and the table row shows it while
        // keeping the path and protocol from the definition.
        assertArrayEquals(new String[]{"broker.local:9093"}, service.getEndpoints());
        assertEquals(List.of("broker.local:9093", "/kafka", "kafka"), List.of(row(servers, 0)).subList(0, 3));
        // The selection stays on the edited row after the table refreshes.
        assertEquals(0, (int) ReadyApiTestApp.onEdt(servers::getSelectedRow));
    }

    @Test
    void aServiceWithoutDefinitionHasNoSpecificationAndShowsItsOwnEndpoints() throws Exception {
        MessageDrivenService service = service(project);
        // An empty definition URL leaves the service without a definition.
        service.setDefinitionUrl("");
        DesktopPanel panel = show(service);

        // Without a definition the editor builds no Specification tab.
        assertEquals(List.of("Servers", "Channels"), tabTitles(panel));
        // Only the first cell, taken from the service's own endpoint, has a value; every column
        // that the definition would fill shows a dash.
        assertArrayEquals(new Object[]{"localhost:9092", "\u2014", "\u2014", "\u2014", "\u2014", "\u2014", "\u2014"},
                row(table(panel, AsyncApi3xServersTableModel.class), 0));
    }

    @Test
    void theChannelEditorListsItsOperationsLiveAndADoubleClickOpensOne() throws Exception {
        MessageDrivenChannel channel = service(project).getOperationAt(0);
        DesktopPanel panel = show(channel);
        JTable operations = table(panel, OperationOverviewTableModel.class);

        assertInstanceOf(MessageDrivenChannelDesktopPanel.class, panel);
        assertEquals(List.of("Channel overview", "Related operations"), tabTitles(panel));
        // An operation takes one row for each message reference. publishOrder has two, so row 0
        // shows its name and type with the first reference, and row 1 leaves the name, type and
        // third column empty for the second.
        assertArrayEquals(new Object[]{"publishOrder", "SEND", "\u2014", "OrderCreated",
                "#/components/messages/OrderCreated"}, row(operations, 0));
        assertArrayEquals(new Object[]{"", "", "", "OrderAudit", "#/components/messages/OrderAudit"},
                row(operations, 1));
        // receiveOrder has no message references in the config but still gets a row; only its name
        // and type are checked.
        assertEquals(List.of("receiveOrder", "RECEIVE"), List.of(row(operations, 2)).subList(0, 2));

        // Deleting the receive operation must shrink the open table from three rows to two without
        // reopening the editor.
        ReadyApiTestApp.onEdt(channel::deleteConsumerOperation);
        assertEquals(2, (int) ReadyApiTestApp.onEdt(operations::getRowCount));

        ReadyApiTestApp.onEdt(() -> {
            // The event has a click count of 2 and points 2 pixels inside cell 0,0, which the
            // table handles as a double click on the publishOrder row.
            Rectangle cell = operations.getCellRect(0, 0, true);
            operations.dispatchEvent(new MouseEvent(operations, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
        });
        // The desktop now holds an editor for the producer operation, opened by that double click.
        assertInstanceOf(MessageDrivenOperationDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(channel.getProducerOperation())));
    }

    @Test
    void anOperationHasItsEditorAndAPropertiesOverviewWithAnEditableDescription() throws Exception {
        // The first channel's producer operation is publishOrder, the send operation.
        MessageDrivenSendOperation operation =
                service(project).getOperationAt(0).getProducerOperation();

        // show also selects the operation, so overviewTable now reads the operation's properties.
        assertInstanceOf(MessageDrivenOperationDesktopPanel.class, show(operation));
        JTable properties = overviewTable();
        assertArrayEquals(new Object[]{"Name", "publishOrder"}, row(properties, 0));
        assertArrayEquals(new Object[]{"Type", "send"}, row(properties, 1));
        ReadyApiTestApp.onEdt(() -> {
            // Row 2, column 1 is the description value; writing it through the table must set the
            // operation's description.
            properties.setValueAt("Publishes new orders", 2, 1);
        });

        assertEquals("Publishes new orders", operation.getDescription());
        // The value cell of the Name row is read-only.
        assertEquals(false, ReadyApiTestApp.onEdt(() -> properties.isCellEditable(0, 1)));
    }

    /**
     * Selects the item in the navigator, which shows its editor on the desktop.
     */
    private static DesktopPanel show(ModelItem item) {
        ReadyApiTestApp.select(item);
        return ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(item));
    }

    /**
     * The properties overview that the program shows under the navigator for the selected item.
     */
    private static JTable overviewTable() {
        return ReadyApiTestApp.onEdt(() -> {
            // Only the first JPropertiesTable in the main window is used, and only the first
            // JTable inside it.
            JPropertiesTable<?> overview = ReadyApiTestApp.findComponents(
                    ReadyApiTestApp.app().getMainWindow().getContentPane(), JPropertiesTable.class).get(0);
            return ReadyApiTestApp.findComponents(overview, JTable.class).get(0);
        });
    }

    /**
     * Collects the titles of the first tabbed pane in the panel, in tab order.
     */
    private static List<String> tabTitles(DesktopPanel panel) {
        return ReadyApiTestApp.onEdt(() -> {
            JTabbedPane tabs = ReadyApiTestApp.findComponents((Container) panel.getComponent(), JTabbedPane.class).get(0);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTitleAt(i));
            }
            return titles;
        });
    }

    /**
     * Returns the first table in the panel whose model is of the given type; orElseThrow fails the
     * test with NoSuchElementException when there is none.
     */
    private static JTable table(DesktopPanel panel, Class<? extends TableModel> modelType) {
        return ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel.getComponent(), JTable.class).stream()
                .filter(table -> modelType.isInstance(table.getModel())).findFirst().orElseThrow());
    }

    /**
     * Reads each column through the JTable rather than its model, so the values come in view
     * column order.
     */
    private static Object[] row(JTable table, int row) {
        return ReadyApiTestApp.onEdt(() -> {
            Object[] values = new Object[table.getColumnCount()];
            for (int column = 0; column < values.length; column++) {
                values[column] = table.getValueAt(row, column);
            }
            return values;
        });
    }
}
