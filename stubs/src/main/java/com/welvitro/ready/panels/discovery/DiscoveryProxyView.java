// Stand-in for the host platform's proxy settings of a discovery session: the ports are checked and the recording
// proxy is moved to a new one.
package com.welvitro.ready.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryProxyView;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class DiscoveryProxyView extends AbstractDiscoveryProxyView {
    public static final String BAD_PORT = "The port must be a number from 1 to 65535.";
    private final AbstractDiscoveryItem discovery;

    public DiscoveryProxyView(AbstractDiscoveryItem discovery, RestDiscoveryController controller) {
        this.discovery = discovery;
        this.controller = controller;
        discovery.setRestDiscoveryController(controller);
        setLayout(new BorderLayout());
        doBuild();
    }

    private RestDiscoveryController getController() {
        return (RestDiscoveryController) controller;
    }

    @Override
    protected void addProxyStatusListeners() {
        controller.addProxyStatusListener(buildRestDiscoveryProxyStatusListener());
    }

    @Override
    protected JCheckBox createHTTPSEnabledCheckBox() {
        JCheckBox checkBox = ButtonFactory.createCheckBox(DISCOVER_TRAFFIC_CHECKBOX_TEXT, getController().isHttpsEnabled());
        checkBox.addActionListener(e -> {
            httpsPortField.setEnabled(checkBox.isSelected());
            getController().setHttpsEnabled(checkBox.isSelected());
        });
        return checkBox;
    }

    @Override
    protected int getPort() {
        return getController().getPort();
    }

    @Override
    protected int getHttpsPort() {
        return getController().getHttpsPort();
    }

    @Override
    protected void onPortChanged(Object source) {
        Integer port = checkedPort((JTextField) source, getPort());
        if (port == null || portIsChanging) {
            return;
        }
        portIsChanging = true;
        try {
            getController().changePort(port);
            discovery.portChanged();
        } finally {
            portIsChanging = false;
        }
    }

    @Override
    protected void onHttpsPortChanged(Object source) {
        Integer port = checkedPort((JTextField) source, getHttpsPort());
        if (port == null || httpsPortIsChanging) {
            return;
        }
        httpsPortIsChanging = true;
        try {
            getController().changeHttpsPort(port);
        } finally {
            httpsPortIsChanging = false;
        }
    }

    /**
     * The new port, or null when it is the current one or no port: then the field shows the current one again.
     */
    private static Integer checkedPort(JTextField field, int current) {
        int port;
        try {
            port = Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (port == current) {
            return null;
        }
        if (port < 1 || port > 65535) {
            field.setText(Integer.toString(current));
            UISupport.showErrorMessage(BAD_PORT);
            return null;
        }
        return port;
    }
}
