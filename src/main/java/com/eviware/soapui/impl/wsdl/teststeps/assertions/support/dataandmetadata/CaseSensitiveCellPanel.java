/*
 * A check box cell panel whose box is enabled only when the stored operator supports case
 * sensitivity; setOperator has to be called before updatePanel, because updatePanel recomputes the
 * enabled state from that field.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellPanel;

public class CaseSensitiveCellPanel extends CheckBoxCellPanel {

	private static final String TOOLTIP = "Configure case sensitivity";
	private DataAndMetadataOperator operator;

	public CaseSensitiveCellPanel() {
		super( TOOLTIP );
	}

	@Override
	public void updatePanel(Object value, boolean isSelected) {
		super.updatePanel(value, isSelected);
		getCheckBox().setEnabled(DataAndMetadataOperator.isCaseSensitiveSupported(operator));
	}

	public void setOperator(DataAndMetadataOperator operator) {
		this.operator = operator;
	}
}
