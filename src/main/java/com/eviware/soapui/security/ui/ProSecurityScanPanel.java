/*
 * Provides SecurityScanPanel with the parameters table and sizes it to fit a toolbar, a header and
 * three rows.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;

import java.awt.Dimension;

import javax.swing.JComponent;

public class ProSecurityScanPanel extends SecurityScanPanel {
	public ProSecurityScanPanel(SecurityScan securityCheck, Mode mode) {
		super(securityCheck, mode);
	}

	@Override
	protected JComponent buildParametersTable() {
		SecurityScan securityScan = getSecurityScan();
		// Both casts require the scan to be an AbstractSecurityScanWithProperties; any other
		// SecurityScan throws ClassCastException here.
		SecurityCheckedParametersTablePanel securityCheckedParametersTablePanel = new ProSecurityCheckedParametersTable(
				new SecurityParametersTableModel(((AbstractSecurityScanWithProperties) securityScan).getParameterHolder()),
				securityScan.getTestStep().getProperties(),
				(AbstractSecurityScanWithProperties) securityScan);
		int toolBarHeight = securityCheckedParametersTablePanel.toolbar.getPreferredSize().height;
		int headerHeight = securityCheckedParametersTablePanel.table.getTableHeader().getPreferredSize().height;
		int rowHeight = 32;
		// For example, a 30 px toolbar and a 24 px header give 30 + 24 + 3 * 32 = 150 px. The same
		// 400 x 150 is used as both the preferred and the minimum size.
		int height = toolBarHeight + headerHeight + 3 * rowHeight;
		securityCheckedParametersTablePanel.setPreferredSize(new Dimension(400, height));
		securityCheckedParametersTablePanel.setMinimumSize(new Dimension(400, height));
		return securityCheckedParametersTablePanel;
	}
}
