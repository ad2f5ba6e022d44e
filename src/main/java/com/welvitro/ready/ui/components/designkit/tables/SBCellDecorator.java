/*
 * Adds design-kit styling and state tracking to a text component used as a table cell.
 * Construction applies the size's font, height and margin, then listens for document, mouse and
 * focus events. Document changes run the validator and may enter ERROR, while mouse and focus
 * changes move between ACTIVE, HOVERED and DEFAULT. Every state change swaps in a border from a
 * static cache built once for each size and state pair.
 */
package com.welvitro.ready.ui.components.designkit.tables;

import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class SBCellDecorator {
	/**
	 * Shared by all decorators, filled once in the static block and only read afterwards.
	 */
	private static final Table<TableCellSize, DataCellState, Border> BORDER_CACHE = HashBasedTable.create();

	private final JTextComponent component;
	private final TableCellSize size;
	private final SBCellValidator validator;
	private DataCellState state = DataCellState.DEFAULT;

	// Pre-builds the border for every size and state combination
	static {
		for (TableCellSize size : TableCellSize.values()) {
			EmptyBorder marginBorder = new EmptyBorder(size.getSizeStyleConfig().margin());
			for (DataCellState state : DataCellState.values()) {
				// The state's line border is on the outside and the size margin gives the inner
				// padding.
				CompoundBorder border = new CompoundBorder(state.getStyle().border(), marginBorder);
				BORDER_CACHE.put(size, state, border);
			}
		}
	}

	public SBCellDecorator(JTextComponent component, TableCellSize size, SBCellValidator validator) {
		this.component = component;
		this.size = size;
		this.validator = validator;
		// Running install from the constructor adds the listeners once, and calling install again
		// would add a second set.
		install();
	}

	public void install() {
		initializeStyling();
		initEventHandlers();
		JTextComponentPopupMenu.add(component);
	}

	public void initializeStyling() {
		var sizeStyleConfig = size.getSizeStyleConfig();

		component.setFont(sizeStyleConfig.font());
		var currentPreferredSize = component.getPreferredSize();
		// Keeps the component's natural width and forces only the height from the size config.
		component.setPreferredSize(new Dimension(currentPreferredSize != null ? currentPreferredSize.width : 0, sizeStyleConfig.height()));
		component.setMargin(sizeStyleConfig.margin());

		var dataCellStateStyle = state.getStyle();
		// Applies whichever state is current, so calling this again after setState keeps that
		// state's look.
		component.setBorder(BORDER_CACHE.get(size, state));
		component.setBackground(dataCellStateStyle.backgroundColor());
	}

	public void paintIcon(Graphics g) {
		ImageIcon icon = state.getStyle().icon();
		if (icon != null) {
			// Right-aligned with a 4-pixel gap and vertically centered: a 16-pixel icon in a 100
			// by 24 cell lands at x 80, y 4.
			int x = component.getWidth() - icon.getIconWidth() - 4;
			int y = (component.getHeight() - icon.getIconHeight()) / 2;
			icon.paintIcon(component, g, x, y);
		}
	}

	public void handleEditEvent(Object e) {
		// Only document events from an editable component that has a validator are checked; any
		// other event object is ignored.
		if (validator != null && component.isEditable() && e instanceof DocumentEvent) {
			var result = validator.validate(component);

			if (!result.isValid()) {
				String tooltip = result.getTooltip();
				// A failing result without a tooltip leaves any earlier tooltip text in place.
				if (tooltip != null) {
					component.setToolTipText(tooltip);
				}
				setState(DataCellState.ERROR);
			} else {
				component.setToolTipText(null);
				// A valid edit also clears ERROR, choosing ACTIVE while the component is focused
				// and DEFAULT otherwise.
				setState(component.hasFocus() ? DataCellState.ACTIVE : DataCellState.DEFAULT);
			}
		}
	}

	public void handleNonEditEvent() {
		// ERROR stays through hover and focus changes; only a valid edit or an explicit setState
		// leaves it.
		if (state == DataCellState.ERROR) {
			return;
		}

		if (component.hasFocus()) {
			setState(DataCellState.ACTIVE);
		} else if (component.getMousePosition() != null) {
			setState(DataCellState.HOVERED);
		} else {
			setState(DataCellState.DEFAULT);
		}
	}

	public DataCellState getState() {
		return state;
	}

	public void setState(DataCellState newState) {
		// Null is treated as DEFAULT, so the cache lookup always finds an entry.
		this.state = newState == null ? DataCellState.DEFAULT : newState;
		var style = this.state.getStyle();

		component.setBorder(BORDER_CACHE.get(size, state));
		component.setBackground(style.backgroundColor());
	}

	private void initEventHandlers() {
		// Without a validator no document listener is added, so the cell can enter ERROR only
		// through setState.
		if (validator != null) {
			component.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					handleEditEvent(e);
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					handleEditEvent(e);
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					handleEditEvent(e);
				}
			});
		}

		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				handleNonEditEvent();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				handleNonEditEvent();
			}
		});

		component.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				handleNonEditEvent();
			}

			@Override
			public void focusLost(FocusEvent e) {
				handleNonEditEvent();
			}
		});
	}
}
