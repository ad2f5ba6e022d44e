/*
 * Renders table cells with size-dependent padding and with colors and borders read from the
 * UIManager. Each call picks a disabled, selected or default style, then draws a grid line below
 * each cell, above the first row and to the right of every column but the last, so neighbouring
 * cells share single lines.
 */
package com.welvitro.ready.ui.components.designkit.tables;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultSBXTableCellRenderer extends DefaultTableCellRenderer {
	private static final String TABLE_FOCUSED_BORDER_THICKNESS = "Table.focusedBorderThickness";
	private static final String TABLE_FOCUSED_BORDER_COLOR = "Table.focusedBorderColor";
	private static final String TABLE_FOCUSED_CELL_BACKGROUND = "Table.focusedCellBackground";
	private static final String TABLE_BORDER_THICKNESS = "Table.borderThickness";
	private static final String TABLE_BORDER_COLOR = "Table.borderColor";

	/**
	 * Not final because a size with no configured margin is replaced by zero insets on the first
	 * render.
	 */
	private Insets insets;
	/**
	 * Matched against the row and column indices the table passes to the renderer, which are view
	 * indices, so sorting or reordering changes which cells look disabled.
	 */
	private final Set<Integer> disabledRows;
	private final Set<Integer> disabledColumns;

	public DefaultSBXTableCellRenderer(TableCellSize size) {
		// Empty immutable sets, so no cell is treated as disabled.
		this(size, Set.of(), Set.of());
	}

	public DefaultSBXTableCellRenderer(TableCellSize size, Set<Integer> disabledRows, Set<Integer> disabledColumns) {
		var sizeStyleConfig = size.getSizeStyleConfig();
		this.insets = sizeStyleConfig.margin();
		this.disabledRows = disabledRows;
		this.disabledColumns = disabledColumns;
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (insets == null) {
			insets = new Insets(0, 0, 0, 0);
		}

		Color background = component.getBackground();
		Color foreground = component.getForeground();
		Color borderColor = null;
		int borderThickness = 0;

		// Disabled membership wins over selection: a selected cell in a disabled row still gets
		// the disabled colors.
		if (disabledRows.contains(row) || disabledColumns.contains(column)) {
			TableStyleConfig variantStyleConfig = readStyle(DataRowState.DISABLED);
			background = variantStyleConfig.backgroundColor();
			foreground = variantStyleConfig.textColor();
			borderColor = variantStyleConfig.borderColor();
			borderThickness = variantStyleConfig.borderThickness();

		} else if (isSelected) {
			// Selected cells keep the selection colors set by super and take only the default
			// border.
			TableStyleConfig defaultStyleConfig = readStyle(DataRowState.DEFAULT);
			borderColor = defaultStyleConfig.borderColor();
			borderThickness = defaultStyleConfig.borderThickness();
		} else {
			TableStyleConfig variantStyleConfig = readStyle(DataRowState.DEFAULT);
			background = variantStyleConfig.backgroundColor();
			foreground = variantStyleConfig.textColor();
			borderColor = variantStyleConfig.borderColor();
			borderThickness = variantStyleConfig.borderThickness();
		}

		if (component instanceof JLabel label) {
			if (borderColor != null && borderThickness > 0) {
				// With thickness 1 in a three-column table, cell (0, 0) gets matte insets top 1,
				// bottom 1 and right 1, while cell (2, 2) gets only bottom 1, so lines between
				// neighbours are not doubled.
				int topBorder = row == 0 ? borderThickness : 0;
				int rightBorder = column < table.getColumnCount() - 1 ? borderThickness : 0;
				// The margin sits inside the matte line, so the padding stays the same whether or
				// not a line is drawn.
				label.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(topBorder, 0, borderThickness, rightBorder, borderColor),
						BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right)));
			} else {
				label.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
			}
		}

		component.setBackground(background);
		component.setForeground(foreground);

		return component;
	}

	private TableStyleConfig readStyle(DataRowState state) {
		// Keys are the table-cell prefix followed by the row-state prefix, and each border value
		// falls back to the table-cell-level key when the state-specific one is unset.
		String combinedPrefix = TableStyle.TABLE_CELL.prefix + state.prefix;
		int borderThickness = UIScale.scale(UIManager.getInt(combinedPrefix + "borderThickness"));
		// UIManager.getInt returns 0 for a missing key, so zero counts as unset here, and a state
		// cannot force zero thickness while the table-level value is nonzero.
		if (borderThickness == 0) {
			borderThickness = UIScale.scale(UIManager.getInt(TableStyle.TABLE_CELL.prefix + "borderThickness"));
		}

		Color borderColor = UIManager.getColor(combinedPrefix + "borderColor");
		if(borderColor == null) {
			borderColor = UIManager.getColor(TableStyle.TABLE_CELL.prefix + "borderColor");
		}

		// Foreground and background have no fallback, so an unset key yields a null color that the
		// caller applies as it is.
		return new TableStyleConfig(
				UIManager.getColor(combinedPrefix + "foreground"),
				UIManager.getColor(combinedPrefix + "background"),
				borderColor,
				borderThickness);
	}
}
