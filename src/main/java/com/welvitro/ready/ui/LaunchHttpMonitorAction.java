/*
 * Shows a dialog that asks for a port, a mode and, in tunnel mode, an endpoint. Each field is
 * checked by a validator, and a monitor panel opens only when the dialog is confirmed. port() is
 * used twice: to validate the text and to read the final port, so both follow the same rule.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.monitor.ProSoapMonitorDesktopPanel;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.ui.help.HelpUrls;

/**
 * Opens the HTTP monitor of a project, from the project's pop-up menu, on the port and in the mode the user chooses:
 * an HTTP proxy, or a tunnel to one endpoint.
 */
@ActionConfiguration(targetType = WsdlProject.class)
public class LaunchHttpMonitorAction extends AbstractSoapUIAction<WsdlProject> {
    /**
     * This string is at once the default mode, one of the radio values and the value that every
     * mode test compares against.
     */
    private static final String PROXY = "HTTP Proxy";

    public LaunchHttpMonitorAction() {
        super("Launch HTTP Monitor", "Records the HTTP traffic that passes through a proxy or tunnel on this machine");
    }

    @Override
    public void perform(WsdlProject project, Object param) {
        XFormDialog dialog = ADialogBuilder.buildDialog(Form.class);
        // The dialog opens with port 8081 and proxy mode selected.
        dialog.setValue(Form.PORT, "8081");
        dialog.setValue(Form.MODE, PROXY);
        // port() returns 0 for anything that is not a number from 1 to 65535, so a result above 0
        // means the text is a valid port.
        dialog.getFormField(Form.PORT).addFormFieldValidator(field -> port(field.getValue()) > 0 ? null
                : fault("The port must be a number from 1 to 65535", field));
        dialog.getFormField(Form.ENDPOINT).addFormFieldValidator(field -> PROXY.equals(dialog.getValue(Form.MODE))
                || field.getValue().matches("https?://[^/\\s]+.*") ? null
                : fault("A tunnel needs an endpoint such as http://localhost:8080", field));
        if (dialog.show()) {
            // The proxy flag is true only when proxy mode is selected; the endpoint text is passed
            // in both modes.
            UISupport.showDesktopPanel(new ProSoapMonitorDesktopPanel(project, port(dialog.getValue(Form.PORT)), null,
                    null, PROXY.equals(dialog.getValue(Form.MODE)), dialog.getValue(Form.ENDPOINT)));
        }
    }

    /**
     * The port in the text; 0 when it is none.
     */
    private static int port(String text) {
        try {
            // Surrounding spaces are ignored: " 8081 " gives 8081, "70000" gives 0 and "abc" gives
            // 0.
            int port = Integer.parseInt(text.trim());
            return port > 0 && port <= 65535 ? port : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static ValidationMessage[] fault(String message, XFormField field) {
        // The validator reports one message, attached to the field that failed.
        return new ValidationMessage[]{new ValidationMessage(message, field)};
    }

    @AForm(name = "Launch HTTP Monitor", description = "Where the monitor listens and where it sends the requests",
            helpUrl = HelpUrls.SOAPMONITOR_MONITOR_OPTIONS)
    private interface Form {
        @AField(name = "Port", description = "The port on this machine that the monitor listens on")
        String PORT = "Port";

        @AField(name = "Mode", description = "A proxy that clients are set to use, or a tunnel to one endpoint",
                type = AFieldType.RADIOGROUP, values = {PROXY, "HTTP Tunnel"})
        String MODE = "Mode";

        @AField(name = "Tunnel Endpoint", description = "Where a tunnel sends the requests, such as https://host:8443")
        String ENDPOINT = "Tunnel Endpoint";
    }
}
