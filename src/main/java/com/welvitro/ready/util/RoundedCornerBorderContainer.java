package com.welvitro.ready.util;

import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Panel that acts as its own border. Painting and insets go to the wrapped RoundedCornerBorder,
 * and the RIGHT view adds a left divider line.
 */
public class RoundedCornerBorderContainer extends SBPanel implements Border {

	private static final int FIRST_COMPONENT_INDEX = 0;

	private final RoundedCornerBorder border;

	private RoundedCornerBorderView view = RoundedCornerBorderView.FULL;

	/**
	 * Creates new instance of {@link RoundedCornerBorderContainer}
	 *
	 * @param label        {@link JComponent} to be set as a children of this bordered container.
	 * @param borderColor  border color.
	 * @param borderRadius border arc radius.
	 */
	public RoundedCornerBorderContainer(JComponent label, Color borderColor, int borderRadius) {
		border = new RoundedCornerBorder(borderColor, borderRadius);
		// Neither panel nor child paints a rectangular background behind the rounded border.
		setOpaque(false);
		label.setOpaque(false);
		setLayout(new BorderLayout());
		add(label);
		// Because this panel is its own border, Swing routes border painting through paintBorder
		// below.
		setBorder(this);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		border.paintBorder(c, g, x, y, width, height);
		// In RIGHT view the left side is hidden, so a plain line replaces it at x=0. With
		// thickness 1 and height 30, it runs from y=1 to y=28.
		if (view == RoundedCornerBorderView.RIGHT) {
			int offset = border.getThickness();
			g.setColor(border.getBorderColor());
			g.drawLine(0, offset, 0, getHeight() - offset * 2);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return border.getBorderInsets(c);
	}

	@Override
	public boolean isBorderOpaque() {
		return border.isBorderOpaque();
	}

	/**
	 * @param view {@link RoundedCornerBorderView} determines how to paint border for left and right sides.
	 */
	public void setView(RoundedCornerBorderView view) {
		this.view = view;

		// LEFT hides the right side and RIGHT hides the left side, so two adjacent items can join.
		// The bottom is shown in every view.
		switch (view) {
			case FULL:
				border.setShouldHideRightSide(false);
				border.setShouldHideLeftSide(false);
				border.setShouldHideBottomSide(false);
				break;
			case LEFT:
				border.setShouldHideRightSide(true);
				border.setShouldHideLeftSide(false);
				border.setShouldHideBottomSide(false);
				break;
			case RIGHT:
				border.setShouldHideRightSide(false);
				border.setShouldHideLeftSide(true);
				border.setShouldHideBottomSide(false);
				break;
		}
	}
}
