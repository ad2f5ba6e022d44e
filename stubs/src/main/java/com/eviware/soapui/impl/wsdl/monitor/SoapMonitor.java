// Stand-in for the host platform's HTTP monitor: the discovery recording proxy on this machine, as an HTTP proxy or as a
// tunnel to one endpoint, whose exchanges fill a table; the selected ones are added to the project, a SOAP request to
// the operation it calls and any other as a REST request. Incoming WS-Security is not processed (the project keeps no
// WS-Security configurations).
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.ProxyStatus;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyStatusListener;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class SoapMonitor extends JPanel {
    private static final String[] COLUMNS = {"Time", "Method", "URL", "Status", "Request Type", "Response Type",
            "Operation"};
    private final WsdlProject project;
    private final RestDiscoveryProxyController proxy;
    private final List<MonitorListenerAdapter> listeners = new CopyOnWriteArrayList<>();
    private final List<WsdlMonitorMessageExchange> exchanges = new ArrayList<>();
    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return exchanges.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            WsdlMonitorMessageExchange exchange = exchanges.get(row);
            DiscoveredRequest transaction = exchange.getTransaction();
            return switch (column) {
                case 0 -> new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(exchange.getTimestamp()));
                case 1 -> transaction.getMethod();
                case 2 -> transaction.getUri().toString();
                case 3 -> transaction.getStatusCode();
                case 4 -> transaction.getRequestMediaType();
                case 5 -> transaction.getResponseMediaType();
                default -> exchange.getOperation() == null ? null : exchange.getOperation().getName();
            };
        }
    };
    private final JTable table = new JTable(model);
    private final JTextArea requestArea = new JTextArea();
    private final JTextArea responseArea = new JTextArea();
    private final JLabel statusLabel = new JLabel();
    private final Action startAction = new AbstractAction("Start") {
        @Override
        public void actionPerformed(ActionEvent e) {
            start();
        }
    };
    private final Action stopAction = new AbstractAction("Stop") {
        @Override
        public void actionPerformed(ActionEvent e) {
            stop();
        }
    };
    private final RestDiscoveryProxyStatusListener statusListener = new RestDiscoveryProxyStatusListener() {
        @Override
        public void onHttpProxyStatusChange(Integer port, ProxyStatus newStatus) {
            boolean running = newStatus == ProxyStatus.RUNNING;
            startAction.setEnabled(!running);
            stopAction.setEnabled(running);
            statusLabel.setText(newStatus.getDescription() + " on port " + port);
            if (newStatus == ProxyStatus.PORT_UNAVAILABLE) {
                UISupport.showErrorMessage("The HTTP monitor could not start: port " + port + " is in use");
            }
        }

        @Override
        public void onHttpsProxyStatusChange(Integer port, ProxyStatus newStatus) {
        }
    };

    /**
     * Starts at once: a proxy on the port when setAsProxy, else a tunnel from the port to the endpoint.
     */
    public SoapMonitor(WsdlProject project, int sourcePort, String incomingRequestWss, String incomingResponseWss,
                       JXToolBar toolbar, boolean setAsProxy, String sslEndpoint) {
        // The two WS-Security arguments are ignored in this stub, unlike SoapUI's monitor, which
        // passes them to each recorded exchange so that incoming WS-Security in requests and
        // responses is processed.
        super(new BorderLayout());
        this.project = project;
        proxy = new RestDiscoveryProxyController(InetAddress.getLoopbackAddress().getHostAddress(), sourcePort);
        if (!setAsProxy) {
            proxy.setTunnelEndpoint(sslEndpoint);
        }
        proxy.setRecorder(transaction -> SwingUtilities.invokeLater(() -> record(transaction)));
        proxy.addProxyStatusListener(statusListener);

        table.getAccessibleContext().setAccessibleName("Message exchanges");
        table.getSelectionModel().addListSelectionListener(e -> showSelected());
        requestArea.setEditable(false);
        responseArea.setEditable(false);
        JSplitPane messages = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new CommonJScrollPane(requestArea),
                new CommonJScrollPane(responseArea));
        messages.setResizeWeight(0.5);
        CommonJScrollPane tableScrollPane = new CommonJScrollPane(table);
        tableScrollPane.setPreferredSize(new Dimension(600, 250));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane, messages);
        split.setResizeWeight(0.5);
        add(split, BorderLayout.CENTER);

        toolbar.add(UISupport.createToolbarButton(startAction));
        toolbar.add(UISupport.createToolbarButton(stopAction));
        toolbar.add(UISupport.createToolbarButton(new AbstractAction("Clear") {
            @Override
            public void actionPerformed(ActionEvent e) {
                exchanges.clear();
                model.fireTableDataChanged();
            }
        }));
        toolbar.add(UISupport.createToolbarButton(new AbstractAction("Add to Project") {
            @Override
            public void actionPerformed(ActionEvent e) {
                statusLabel.setText("Added " + addToProject(selectedExchanges()) + " requests to the project");
            }
        }));
        toolbar.addUnrelatedGap();
        toolbar.add(statusLabel);
        start();
    }

    public void start() {
        proxy.startProxy();
    }

    public void stop() {
        proxy.stopProxy();
    }

    public boolean isRunning() {
        return proxy.isRunning();
    }

    public void addSoapMonitorListener(MonitorListenerAdapter listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSoapMonitorListener(MonitorListenerAdapter listener) {
        listeners.remove(listener);
    }

    public void release() {
        stop();
        proxy.removeProxyStatusListener(statusListener);
        listeners.clear();
    }

    private void record(DiscoveredRequest transaction) {
        WsdlMonitorMessageExchange exchange = new WsdlMonitorMessageExchange(project, transaction);
        exchanges.add(exchange);
        model.fireTableRowsInserted(exchanges.size() - 1, exchanges.size() - 1);
        listeners.forEach(listener -> listener.onMessageExchange(exchange));
    }

    private List<WsdlMonitorMessageExchange> selectedExchanges() {
        List<WsdlMonitorMessageExchange> selected = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            selected.add(exchanges.get(table.convertRowIndexToModel(row)));
        }
        return selected;
    }

    private void showSelected() {
        List<WsdlMonitorMessageExchange> selected = selectedExchanges();
        DiscoveredRequest transaction = selected.isEmpty() ? null : selected.get(0).getTransaction();
        requestArea.setText(transaction == null ? "" : transaction.getMethod() + " " + transaction.getUri() + "\n"
                + headers(transaction.getRequestHeaders()) + "\n" + transaction.getRequestContent());
        requestArea.setCaretPosition(0);
        responseArea.setText(transaction == null ? "" : transaction.getStatusCode() + "\n"
                + headers(transaction.getResponseHeaders()) + "\n" + transaction.getResponseContent());
        responseArea.setCaretPosition(0);
    }

    private static String headers(Map<String, List<String>> headers) {
        StringBuilder text = new StringBuilder();
        headers.forEach((name, values) -> values.forEach(value -> text.append(name).append(": ").append(value)
                .append('\n')));
        return text.toString();
    }

    /**
     * A request of the called operation for a SOAP exchange, with its envelope and the endpoint it went to; the REST
     * requests that the discovery model builder makes for the others. Gives the number of requests added.
     */
    private int addToProject(List<WsdlMonitorMessageExchange> selected) {
        ModelBuilder restRequests = new ModelBuilder();
        restRequests.setRecording(true);
        int added = 0;
        for (WsdlMonitorMessageExchange exchange : selected) {
            DiscoveredRequest transaction = exchange.getTransaction();
            if (exchange.getOperation() == null) {
                restRequests.addRequest(transaction);
                continue;
            }
            WsdlRequest request = exchange.getOperation().addNewRequest("Monitor Request "
                    + (exchange.getOperation().getRequestCount() + 1));
            request.setRequestContent(transaction.getRequestContent());
            request.setEndpoint(transaction.getUri().toString());
            added++;
        }
        return added + restRequests.generateServices(project).size();
    }
}
