/*
 * Lays out the settings screen of a recording proxy used for discovery: HTTP and HTTPS port fields
 * with their status, root-certificate buttons, client setup hints listing this machine's IPv4
 * addresses, and a system proxy panel. build() creates the labels and fields and keeps most of
 * them in protected members. The listener from buildRestDiscoveryProxyStatusListener later
 * rewrites those same components whenever a port or status change is reported. Subclasses supply
 * the initial ports, the HTTPS checkbox, listener registration and the handling of port edits.
 * build() hands controller to SystemProxyPanel, so whatever controller holds at that moment is
 * what the panel gets.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.wsdl.monitor.sslproxy.SystemProxyManager;
import com.eviware.soapui.impl.wsdl.panels.monitor.SystemProxyPanel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.textfield.TextFieldSize;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import static com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory.createBoldLabel;
import static com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory.createDefaultLabel;
import static com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory.createDefaultLabelNoUppercase;
import static com.welvitro.ready.ui.style.DiscoveryProxyViewStyle.clientConfigInformationStyle;
import static com.welvitro.ready.ui.style.DiscoveryProxyViewStyle.externalPanelStyle;
import static com.welvitro.ready.ui.style.DiscoveryProxyViewStyle.httpSettingsStyle;
import static com.welvitro.ready.ui.style.DiscoveryProxyViewStyle.internalPanelStyle;
import static com.welvitro.ready.ui.style.DiscoveryProxyViewStyle.internalTablePanelStyle;
import static com.welvitro.ready.ui.style.DiscoveryProxyViewStyle.mainPanelStyle;

public abstract class AbstractDiscoveryProxyView extends ReadyApiModulePanel {

    protected static final String CONFIGURE_HTTP_SESSION_LABEL_TEXT = "Configure HTTP session recording parameters";
    protected static final String CONFIGURE_HTTPS_SESSION_LABEL_TEXT = "Configure HTTPS sessionName recording parameters";
    protected static final String DISCOVER_TRAFFIC_CHECKBOX_TEXT = "Discover HTTPS traffic";
    protected static final String HTTP_PORT_LABEL_TEXT = "HTTP Port:";
    protected static final String HTTPS_PORT_LABEL_TEXT = "HTTPS Port:";
    protected static final String STATUS_LABEL_TEXT = "Status: ";
    protected static final String EXPORT_ROOT_CERTIFICATE_BUTTON_TEXT = "Export Root Certificate...";
    protected static final String REMOVE_ROOT_CERTIFICATE_BUTTON_TEXT = "Remove Root Certificate...";
    protected static final String INTERNAL_TABLE_HTTP_LABEL_TEXT = "HTTP Port: ";
    protected static final String INTERNAL_TABLE_HTTPS_LABEL_TEXT = "HTTPS Port: ";
    protected static final String INTERNAL_TABLE_HOST_LABEL_TEXT = "Host: ";
    protected static final String CLIENT_CONFIG_INFO_LABEL_TEXT = "Client Configuration Information";
    protected static final String CLIENT_CONFIG_INFO_HINT_TEXT = "Use one of the following alternatives when you configure the client. ";
    protected static final String CLIENT_CONFIG_INFO_SECOND_HINT_TEXT = "You have to manually configure it by opening the client and enter the information. ";
    protected static final String EXTERNAL_CLIENTS_LABEL = "For external clients: ";
    protected static final String EXTERNAL_CLIENT_HINT = "Use this with an external client, such as a mobile device.";
    protected static final String NETWORK_LABEL_TEXT = "Network: ";
    protected static final String NETWORK_HINT_LABEL_TEXT = "The client and this computer must use the same network";
    protected static final String PROTOCOL_LABEL_TEXT = "Protocol: ";
    protected static final String PROTOCOL_HINT_LABEL_TEXT = "HTTP and HTTPS";
    protected static final String MULTIPLE_NETWORKS_FOUND_LABEL_TEXT = "Multiple network interfaces found. Use the one that is on the same network as the client.";
    protected static final String INTERNAL_CLIENTS_LABEL = "For internal clients: ";
    protected static final String USE_FOR_INTERNAL_LABEL = "Use this for an internal client. ";
    protected static final String USE_FOT_INTERNAL_HINT = "For example an application on this computer like Chrome or a desktop application.  ";

    /**
     * Bold 14-point font applied only to the system proxy panel's title in build().
     */
    protected static final Font BOLD = new Font("", Font.BOLD, 14);

    /**
     * Last known ports and status texts, seeded with defaults until the proxy reports. The status
     * listener writes the same reported port into both the internal and external member, so each
     * pair stays equal once a change has arrived.
     */
    protected int internalPort = 8081;
    protected int externalPort = 8081;
    protected int internalHttpsPort = 8082;
    protected int externalHttpsPort = 8082;
    protected String proxyState = "N/A";
    protected String httpsProxyState = "N/A";
    protected boolean portIsChanging = false;
    protected boolean httpsPortIsChanging = false;
    /**
     * Kept in a field rather than a local because the button's own action reads it to refresh its
     * enabled state after revoking the certificate. That action can only run after the assignment
     * has completed.
     */
    protected JButton removeCertButton = null;

    protected TextField httpPortField;
    protected TextField httpsPortField;
    protected SBLabel proxyStateLabel;
    protected SBLabel httpsProxyStateLabel;
    protected SBLabel httpPortLabel;
    protected SBLabel httpsPortLabel;
    protected SBLabel externalHttpPortLabel;
    protected SBLabel externalHttpsPortLabel;

    protected RestDiscoveryProxyController controller;

    /**
     * Builds all sub-panels and returns the scroll pane wrapping mainPanel, not mainPanel itself,
     * so callers embed the scroll pane.
     */
    protected Component build() {
        SystemProxyPanel systemProxyPanel = new SystemProxyPanel(controller);
        systemProxyPanel.setTitleFont(BOLD);
        // A negative left inset shifts this panel's content 5 pixels to the left relative to the
        // panels above it.
        systemProxyPanel.setBorder(new EmptyBorder(0, -5, 0, 0));

        JPanel mainPanel = new SBPanel();
        mainPanelStyle(mainPanel);

        JScrollPane scrollPane = new CommonJScrollPane(mainPanel);
        scrollPane.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        // createHttpSettingsPanel registers the proxy status listeners before createExternalPanel
        // and createInternalPanel create httpPortLabel, httpsPortLabel and the external port
        // labels that those listeners write to.
        JPanel httpSettingsPanel = createHttpSettingsPanel();
        JPanel clientConfigInfoPanel = createClientConfigInfoPanel();
        JPanel externalPanel = createExternalPanel();
        JPanel internalPanel = createInternalPanel();

        // With "wrap", the settings panel and the client info panel each get their own row. The
        // external and internal panels share the third row and are aligned to the top; the system
        // proxy panel spans the last row.
        mainPanel.add(httpSettingsPanel, "wrap");
        mainPanel.add(clientConfigInfoPanel, "wrap");
        mainPanel.add(externalPanel, "top");
        mainPanel.add(internalPanel, "top");
        mainPanel.add(systemProxyPanel, "span 2");

        return scrollPane;
    }

    /**
     * Creates the port fields, status labels, HTTPS checkbox and certificate buttons. The fields
     * and status labels go into the protected members that the status listener later updates.
     */
    private JPanel createHttpSettingsPanel() {
        JPanel httpSettingsPanel = new SBPanel();
        httpSettingsStyle(httpSettingsPanel);

        httpPortField = createHttpTextField();
        // The accessible name is set to the same status text so assistive tools read the status;
        // the listener keeps text and accessible name in step.
        proxyStateLabel = createDefaultLabel(proxyState).build();
        proxyStateLabel.getAccessibleContext().setAccessibleName(proxyState);
        httpsPortField = createHttpsTextField();
        JCheckBox httpsEnabledCheckbox = createHTTPSEnabledCheckBox();
        // Matches the HTTPS port field to the checkbox's initial selection; any later toggling is
        // left to the checkbox the subclass built.
        httpsPortField.setEnabled(httpsEnabledCheckbox.isSelected());
        httpsProxyStateLabel = createDefaultLabel(httpsProxyState).build();
        httpsProxyStateLabel.getAccessibleContext().setAccessibleName(httpsProxyState);
        JPanel removeCertPanel = createCertificatePanel();

        // Called only after the fields and status labels above exist, because the listener built
        // by buildRestDiscoveryProxyStatusListener writes into them.
        addProxyStatusListeners();

        // Headings span four cells, so each label, field, label, status group forms its own row
        // beneath them. The port fields are fixed at 70 pixels wide (w 70!) with a 20-pixel gap
        // before the Status label.
        httpSettingsPanel.add(createBoldLabel(CONFIGURE_HTTP_SESSION_LABEL_TEXT).labelSize(LabelSize.H6).build(), "span 4");
        httpSettingsPanel.add(createDefaultLabel(HTTP_PORT_LABEL_TEXT).build());
        httpSettingsPanel.add(httpPortField, "w 70!, gap after 20");
        httpSettingsPanel.add(createDefaultLabel(STATUS_LABEL_TEXT).build());
        httpSettingsPanel.add(proxyStateLabel);
        httpSettingsPanel.add(createBoldLabel(CONFIGURE_HTTPS_SESSION_LABEL_TEXT).labelSize(LabelSize.H6).build(), "span 4, gaptop 8");
        httpSettingsPanel.add(httpsEnabledCheckbox, "span 4");
        httpSettingsPanel.add(createDefaultLabel(HTTPS_PORT_LABEL_TEXT).build());
        httpSettingsPanel.add(httpsPortField, "w 70!, gap after 20");
        httpSettingsPanel.add(createDefaultLabel(STATUS_LABEL_TEXT).build());
        httpSettingsPanel.add(httpsProxyStateLabel);
        httpSettingsPanel.add(removeCertPanel, "span 4, gaptop 4");

        return httpSettingsPanel;
    }


    private JPanel createClientConfigInfoPanel() {
        JPanel clientConfigInfoPanel = new SBPanel();
        clientConfigInformationStyle(clientConfigInfoPanel);

        clientConfigInfoPanel.add(createBoldLabel(CLIENT_CONFIG_INFO_LABEL_TEXT).labelSize(LabelSize.H6).build());
        clientConfigInfoPanel.add(createDefaultLabelNoUppercase(CLIENT_CONFIG_INFO_HINT_TEXT).build());
        clientConfigInfoPanel.add(createDefaultLabelNoUppercase(CLIENT_CONFIG_INFO_SECOND_HINT_TEXT).build());

        return clientConfigInfoPanel;
    }

    /**
     * Shows the panel for clients on other devices: this machine's non-loopback IPv4 addresses
     * alongside internalPort and internalHttpsPort.
     */
    private JPanel createExternalPanel() {
        JPanel externalPanel = new SBPanel();
        externalPanelStyle(externalPanel);

        List<String> ips = getIpAddresses();
        JPanel internalTablePanel = createInternalTablePanel(ips);

        externalPanel.add(createBoldLabel(EXTERNAL_CLIENTS_LABEL).labelSize(LabelSize.H6).build());
        externalPanel.add(internalTablePanel);
        externalPanel.add(createDefaultLabelNoUppercase(EXTERNAL_CLIENT_HINT).build(), "skip");

        // By now ips has passed through createInternalTablePanel, which adds localhost when the
        // list is empty. The warning therefore appears only when at least two real addresses were
        // found; zero addresses gives a size of 1 and no warning.
        if(ips.size() > 1) {
            externalPanel.add(createDefaultLabel(MULTIPLE_NETWORKS_FOUND_LABEL_TEXT).build(), "skip");
        }

        return externalPanel;
    }

    /**
     * Fills the port and host table and assigns httpPortLabel and httpsPortLabel from internalPort
     * and internalHttpsPort. It changes the caller's list.
     */
    private JPanel createInternalTablePanel(List<String> ips) {
        JPanel internalTablePanel = new SBPanel();
        internalTablePanelStyle(internalTablePanel);

        httpPortLabel = createDefaultLabel(Integer.toString(internalPort)).build();
        httpsPortLabel = createDefaultLabel(Integer.toString(internalHttpsPort)).build();

        // Falls back to localhost so that ips.get(0) below always has an element; the added entry
        // stays in the caller's list.
        if(ips.isEmpty()) {
            ips.add("localhost");
        }

        internalTablePanel.add(createBoldLabel(INTERNAL_TABLE_HTTP_LABEL_TEXT).labelSize(LabelSize.H6).build(), "gap after 30");
        internalTablePanel.add(httpPortLabel);
        internalTablePanel.add(createBoldLabel(INTERNAL_TABLE_HTTPS_LABEL_TEXT).labelSize(LabelSize.H6).build(), "gap after 30");
        internalTablePanel.add(httpsPortLabel);
        internalTablePanel.add(createBoldLabel(INTERNAL_TABLE_HOST_LABEL_TEXT).labelSize(LabelSize.H6).build());
        internalTablePanel.add(createDefaultLabelNoUppercase(ips.get(0)).build());

        // The first address sits beside the Host label. Each further address gets its own row,
        // with "skip" leaving the label cell empty; for example, three addresses fill one Host row
        // and two continuation rows.
        for(int index = 1; index < ips.size(); index++) {
            internalTablePanel.add(createBoldLabel(ips.get(index)).build(), "skip");
        }

        internalTablePanel.add(createBoldLabel(NETWORK_LABEL_TEXT).labelSize(LabelSize.H6).build());
        internalTablePanel.add(createDefaultLabelNoUppercase(NETWORK_HINT_LABEL_TEXT).build());
        internalTablePanel.add(createBoldLabel(PROTOCOL_LABEL_TEXT).labelSize(LabelSize.H6).build());
        internalTablePanel.add(createDefaultLabelNoUppercase(PROTOCOL_HINT_LABEL_TEXT).build());

        return internalTablePanel;
    }

    /**
     * Builds the panel for clients on this computer with the host fixed to localhost. Its port
     * labels, stored in externalHttpPortLabel and externalHttpsPortLabel, start from externalPort
     * and externalHttpsPort.
     */
    private JPanel createInternalPanel() {
        JPanel internalPanel = new SBPanel();
        internalPanelStyle(internalPanel);

        JPanel internalTablePanel = new SBPanel();
        internalTablePanelStyle(internalTablePanel);

        externalHttpPortLabel = createDefaultLabelNoUppercase(Integer.toString(externalPort)).build();
        externalHttpsPortLabel = createDefaultLabelNoUppercase(Integer.toString(externalHttpsPort)).build();

        internalTablePanel.add(createBoldLabel(INTERNAL_TABLE_HTTP_LABEL_TEXT).build(), "gap after 30");
        internalTablePanel.add(externalHttpPortLabel);
        internalTablePanel.add(createBoldLabel(INTERNAL_TABLE_HTTPS_LABEL_TEXT).build());
        internalTablePanel.add(externalHttpsPortLabel);
        internalTablePanel.add(createBoldLabel(INTERNAL_TABLE_HOST_LABEL_TEXT).build());
        internalTablePanel.add(createDefaultLabelNoUppercase("localhost").build());
        internalTablePanel.add(createBoldLabel(NETWORK_LABEL_TEXT).build());
        internalTablePanel.add(createDefaultLabelNoUppercase(NETWORK_HINT_LABEL_TEXT).build());
        internalTablePanel.add(createBoldLabel(PROTOCOL_LABEL_TEXT).build());
        internalTablePanel.add(createDefaultLabelNoUppercase(PROTOCOL_HINT_LABEL_TEXT).build());


        internalPanel.add(createBoldLabel(INTERNAL_CLIENTS_LABEL).build());
        internalPanel.add(internalTablePanel);
        // "skip" leaves the first cell empty, so the hint lines up under the table rather than
        // under the heading.
        internalPanel.add(createDefaultLabelNoUppercase(USE_FOR_INTERNAL_LABEL).build(), "skip");
        internalPanel.add(createDefaultLabelNoUppercase(USE_FOT_INTERNAL_HINT).build());

        return internalPanel;
    }

    /**
     * Two borderless columns hold the export and remove buttons; both act on the system-wide root
     * certificate through SystemProxyManager.
     */
    private JPanel createCertificatePanel() {
        JPanel container = new SBPanel(new MigLayout("", "0[][]0", "0[]0"));

        JButton exportRootCertificateButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        SystemProxyManager.exportSmartBearCACertificate();
                    }
                })
                .setText(EXPORT_ROOT_CERTIFICATE_BUTTON_TEXT)
                .build();

        removeCertButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        SystemProxyManager.revokeSmartBearCA();
                        // Re-queries the installed state instead of disabling outright, so the
                        // button stays enabled if the removal did not take effect.
                        removeCertButton.setEnabled(SystemProxyManager.isSmartBearCAInstalled());
                    }
                })
                .setText(REMOVE_ROOT_CERTIFICATE_BUTTON_TEXT)
                .setEnabled(SystemProxyManager.isSmartBearCAInstalled())
                .build();

        container.add(exportRootCertificateButton);
        container.add(removeCertButton);

        return container;
    }

    /**
     * These setters only store values and never touch the labels, so the status listener refreshes
     * the labels itself right after calling them.
     */
    public void setProxyState(String proxyState) {
        this.proxyState = proxyState;
    }

    public void setHttpsProxyState(String httpsProxyState) {
        this.httpsProxyState = httpsProxyState;
    }

    public void setInternalPort(int internalPort) {
        this.internalPort = internalPort;
    }

    public void setExternalPort(int externalPort) {
        this.externalPort = externalPort;
    }

    public void setInternalHttpsPort(int internalHttpsPort) {
        this.internalHttpsPort = internalHttpsPort;
    }

    public void setExternalHttpsPort(int externalHttpsPort) {
        this.externalHttpsPort = externalHttpsPort;
    }

    /**
     * Collects the first IPv4 address of each interface that is up, skipping 127.0.0.1. A
     * SocketException ends the scan and returns whatever was collected so far, possibly an empty
     * list, which createInternalTablePanel then fills with localhost.
     */
    private List<String> getIpAddresses() {
        List<String> ipAddresses = new ArrayList<>();
        try {
            for(NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if(networkInterface.isUp()) {
                    String ip = getIpv4Address(networkInterface);
                    if (ip != null && !"127.0.0.1".equals(ip)) {
                        ipAddresses.add(ip);
                    }
                }
            }
        } catch(SocketException ignored) {
        }
        return ipAddresses;
    }

    /**
     * Returns the first IPv4 address in the interface's enumeration order. It returns null when
     * the interface has only IPv6 addresses or none, and getIpAddresses then skips that interface.
     */
    private String getIpv4Address(NetworkInterface networkInterface) throws SocketException {
        for(InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
            if (inetAddress instanceof Inet4Address) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }

    /**
     * Commits edits both on Enter and on focus loss, so pressing Enter and then leaving the field
     * reaches onPortChanged twice with the same text. In both paths the source passed on is the
     * field itself.
     */
    protected TextField createHttpTextField() {
        TextField httpPortTextField = TextFieldFactory
                .createTextFieldWithSize(TextFieldSize.NORMAL)
                .withText(Integer.toString(getPort()));
        httpPortTextField.addActionListener(e ->
                onPortChanged(e.getSource()));
        httpPortTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onPortChanged(e.getSource());
            }
        });
        return httpPortTextField;
    }

    /**
     * Same two triggers as the HTTP field, routed to onHttpsPortChanged and seeded from
     * getHttpsPort().
     */
    protected TextField createHttpsTextField() {
        TextField httpsPortField = TextFieldFactory
                .createTextFieldWithSize(TextFieldSize.NORMAL)
                .withText(Integer.toString(getHttpsPort()));
        httpsPortField.addActionListener(e ->
                onHttpsPortChanged(e.getSource()));
        httpsPortField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onHttpsPortChanged(e.getSource());
            }
        });
        return httpsPortField;
    }

    /**
     * Mirrors proxy events into the view. Each callback stores the status description and the
     * reported port as both internal and external port. It then refreshes the table labels, the
     * status label's text, accessible name and tooltip, and the editable port field. It
     * dereferences components created in build(), so events must only arrive after build() has
     * created them.
     */
    protected RestDiscoveryProxyStatusListener buildRestDiscoveryProxyStatusListener() {
        return new RestDiscoveryProxyStatusListener() {
            @Override
            public void onHttpProxyStatusChange(Integer port, ProxyStatus newStatus) {
                setProxyState(newStatus.getDescription());
                setInternalPort(port);
                setExternalPort(port);

                httpPortLabel.setText(Integer.toString(internalPort));
                externalHttpPortLabel.setText(Integer.toString(externalPort));
                proxyStateLabel.setText(proxyState);
                proxyStateLabel.getAccessibleContext().setAccessibleName(proxyState);
                proxyStateLabel.setToolTipText(proxyState);
                // The field is overwritten with the reported port, so any text typed into it is
                // replaced by the port the event carries.
                httpPortField.setText(Integer.toString(port));
            }

            @Override
            public void onHttpsProxyStatusChange(Integer port, ProxyStatus newStatus) {
                setHttpsProxyState(newStatus.getDescription());
                setInternalHttpsPort(port);
                setExternalHttpsPort(port);

                httpsPortLabel.setText(Integer.toString(internalHttpsPort));
                externalHttpsPortLabel.setText(Integer.toString(externalHttpsPort));
                httpsProxyStateLabel.setText(httpsProxyState);
                httpsProxyStateLabel.getAccessibleContext().setAccessibleName(httpsProxyState);
                httpsProxyStateLabel.setToolTipText(httpsProxyState);
                httpsPortField.setText(Integer.toString(port));
            }
        };
    }

    /**
     * Subclass hooks. addProxyStatusListeners is called from createHttpSettingsPanel during
     * build(), getPort and getHttpsPort seed the port fields, and the two change handlers receive
     * the edited field as their source.
     */
    protected abstract void addProxyStatusListeners();
    protected abstract JCheckBox createHTTPSEnabledCheckBox();
    protected abstract int getPort();
    protected abstract int getHttpsPort();
    protected abstract void onPortChanged(Object source);
    protected abstract void onHttpsPortChanged(Object source);
}
