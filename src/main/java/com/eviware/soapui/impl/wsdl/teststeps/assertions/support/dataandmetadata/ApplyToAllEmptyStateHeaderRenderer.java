/*
 * Renders a table column header as a left-aligned checkbox that carries the header text, in a
 * one-cell grid bag that stretches across the width. Each render call sizes the component to the
 * column width and the configured header height, and can draw a grid-coloured line on the right
 * and bottom. It then lays out the checkbox and clears the inherited label text and icon, so that
 * only the checkbox shows.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.welvitro.ready.ui.components.designkit.checkbox.SBCheckBox;
import com.welvitro.ready.ui.components.designkit.tables.SBHeaderRenderer;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ApplyToAllEmptyStateHeaderRenderer extends SBHeaderRenderer {

	/**
	 * Protected so subclasses can read and toggle the selection; this class only displays it.
	 */
	protected SBCheckBox checkBox;
	private boolean borderNeeded;

	public ApplyToAllEmptyStateHeaderRenderer(TableCellSize tableCellSize) {
		this(tableCellSize, false);
	}

	public ApplyToAllEmptyStateHeaderRenderer(TableCellSize tableCellSize, boolean borderNeeded) {
		super(tableCellSize);
		setLayout(new GridBagLayout());

		checkBox = ButtonFactory.createCheckBox(null);
		checkBox.setOpaque( false );
		checkBox.setHorizontalAlignment(SwingConstants.LEFT);
		checkBox.setMargin(new Insets(0, 0, 0, 0));

		this.borderNeeded = borderNeeded;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;

		add(checkBox, gbc);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A null header value shows an empty label instead of the text null.
		checkBox.setText((value != null) ? value.toString() : "");
		checkBox.setForeground(getForeground());
		checkBox.setFont(getFont());

		int width = table.getColumnModel().getColumn(column).getWidth();
		int height = tableCellSize.getSizeStyleConfig().header();

		// A renderer component has no live parent to size it, so it is sized here before doLayout
		// positions the checkbox inside it.
		setSize(width, height);

		if (borderNeeded) {
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, table.getGridColor()), BorderFactory.createEmptyBorder(0, 8, 0,
					5)));
		}

		// send layout signal
		doLayout();

		// The superclass has just filled these in, and clearing them stops the renderer's own
		// label from painting text or an icon over the checkbox.
		setText("");
		setIcon(null);

		return this;
	}
}
