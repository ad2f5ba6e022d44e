// Stand-in for the host platform's configuration panel of a security scan: its name over its parameters table.
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class SecurityScanPanel extends SBPanel {
    /**
     * Whether the panel configures a scan being added to a test step or one that is there already.
     */
    public enum Mode {
        CREATE, EDIT
    }

    private final SecurityScan securityScan;
    private final Mode mode;

    protected SecurityScanPanel(SecurityScan securityScan, Mode mode) {
        super(new BorderLayout());
        this.securityScan = securityScan;
        this.mode = mode;
        JLabel title = new JLabel(securityScan.getName() + " (" + securityScan.getTestStep().getName() + ")");
        title.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(title, BorderLayout.NORTH);
        add(buildParametersTable(), BorderLayout.CENTER);
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    public Mode getMode() {
        return mode;
    }

    protected abstract JComponent buildParametersTable();
}
