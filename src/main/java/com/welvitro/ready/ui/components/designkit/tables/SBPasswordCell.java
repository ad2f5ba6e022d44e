/*
 * Provides a password table cell that hands styling and state to SBCellDecorator and, when
 * allowed, draws a visibility toggle icon at the right edge. paintComponent records the icon's
 * bounds on each paint, and the mouse listeners hit-test clicks and moves against those bounds to
 * toggle echoing and switch the cursor.
 */
package com.welvitro.ready.ui.components.designkit.tables;

import com.eviware.soapui.support.components.JUndoablePasswordField;
import com.welvitro.ready.ui.components.designkit.textfield.PasswordFieldVisibility;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;

public class SBPasswordCell extends JUndoablePasswordField {
	private final SBCellDecorator decorator;
	private final boolean allowShowPassword;
	/**
	 * Empty until the first paint, so a click before then never hits the icon.
	 */
	private final Rectangle visibilityIconBounds = new Rectangle();
	private PasswordFieldVisibility visibility = PasswordFieldVisibility.HIDDEN;

	public SBPasswordCell(TableCellSize size, SBCellValidator validator, boolean allowShowPassword) {
		// The decorator installs its own listeners at once, before allowShowPassword is set, and
		// this class adds its handlers after them.
		this.decorator = new SBCellDecorator(this, size, validator);
		this.allowShowPassword = allowShowPassword;

		initEventHandlers();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (allowShowPassword) {
			ImageIcon visIcon = visibility.getIcon();
			Insets insets = getInsets();
			int iconX = getWidth() - insets.right - visIcon.getIconWidth() - 4;
			// Centers the icon inside the insets and places it 4 pixels left of the right inset.
			int iconY = insets.top + (getHeight() - insets.top - insets.bottom - visIcon.getIconHeight()) / 2;
			visIcon.paintIcon(this, g, iconX, iconY);
			visibilityIconBounds.setBounds(iconX, iconY, visIcon.getIconWidth(), visIcon.getIconHeight());
		}
	}

	private void initEventHandlers() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (allowShowPassword && visibilityIconBounds.contains(e.getPoint())) {
					// Each click on the icon flips between HIDDEN and VISIBLE.
					visibility = visibility == PasswordFieldVisibility.HIDDEN
							? PasswordFieldVisibility.VISIBLE : PasswordFieldVisibility.HIDDEN;
					updateEchoChar();
					repaint();
				}
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (allowShowPassword && visibilityIconBounds.contains(e.getPoint())) {
					setCursor(Cursor.getDefaultCursor());
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
				}
				// Repaints on every mouse move, even when the cursor does not change.
				repaint();
			}
		});
	}

	public DataCellState getState() {
		return decorator.getState();
	}

	public void setState(DataCellState newState) {
		decorator.setState(newState);
	}

	private void updateEchoChar() {
		// An echo char of '\0' makes the field show its text plainly, and '*' masks it again.
		setEchoChar(visibility == PasswordFieldVisibility.VISIBLE ? '\0' : '*');
	}
}
